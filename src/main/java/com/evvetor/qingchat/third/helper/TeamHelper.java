package com.evvetor.qingchat.third.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * A team's name and picture for lists of sessions, from the teams the IM service knows for the
 * logged-in account; a team it does not know shows its id.
 */
public class TeamHelper {

    public static String getTeamName(String teamId) {
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            if (team.getId().equals(teamId)) {
                return team.getName();
            }
        }
        return teamId;
    }

    public static String getTeamHeadPic(String teamId) {
        return "";
    }
}
