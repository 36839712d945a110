// Stand-in for the NetEase IM UIKit: the team session screen (extra "account": the team id), titled with the team's
// name, which it reads again each time it comes back to the front (a renamed team).
package com.netease.nim.uikit.business.session.activity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamMessageActivity extends BaseMessageActivity {
    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            if (team.getId().equals(sessionId)) {
                title.setText(team.getName());
            }
        }
    }
}
