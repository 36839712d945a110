// Stand-in for the NetEase IM SDK: the logged-in account's teams (from the stand-in server) and its
// notify setting per team.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamService {
    private final Map<String, TeamMessageNotifyTypeEnum> notifyTypes = new HashMap<>();

    private static String me() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    public List<Team> queryTeamListBlock() {
        List<Team> teams = new ArrayList<>();
        for (Map.Entry<String, String> team : ImCloud.teamsOf(me()).entrySet()) {
            TeamMessageNotifyTypeEnum type = notifyTypes.get(me() + "/" + team.getKey());
            teams.add(new Team(team.getKey(), team.getValue(), type == null ? TeamMessageNotifyTypeEnum.All : type));
        }
        return teams;
    }

    /** Fails with 803 when the account is not in the team. */
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum type) {
        if (!ImCloud.teamsOf(me()).containsKey(teamId)) {
            return NimFuture.failed(803);
        }
        notifyTypes.put(me() + "/" + teamId, type);
        return NimFuture.success(null);
    }
}
