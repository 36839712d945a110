/*
 * Turns a team operation notification into one centered line of text with colored names.
 * bindContentView parses the attachment's JSON data into a TeamEntity and derives a joined
 * member-name string and a single target id. It then dispatches on the operation string to one
 * helper, and each helper writes mContent with spans built by SpanUtils. The helpers compute span
 * offsets from the lengths of quoted names, so they rely on where the placeholders sit in the
 * string resources. When no helper writes any text, the whole item view is hidden.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.bean.TeamEntity;
import com.evvetor.qingchat.common.util.SpanUtils;
import com.evvetor.qingchat.third.session.extension.QcTeamOptionAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.List;

public class QcTeamOptionMsgViewHolder extends MsgViewHolderBase {

    private TextView mContent;

    public QcTeamOptionMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.team_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mContent = view.findViewById(R.id.team_item_content);
    }

    @Override
    protected void bindContentView() {
        QcTeamOptionAttachment attachment = (QcTeamOptionAttachment) message.getAttachment();
        if (attachment != null && !TextUtils.isEmpty(attachment.operation)) {
            Gson gson = new Gson();

            // When data is empty, map stays null and nothing below runs, so the view keeps its
            // text and visibility from an earlier bind.
            TeamEntity map = null;
            if (!TextUtils.isEmpty(attachment.data)) {
                map = gson.fromJson(attachment.data, TeamEntity.class);
            }
            if (map != null) {
                String operatorNickname = map.operatorNickname;
                String memberName = getMemberName(map.targetUserDisplayNames);
                List<String> list = map.targetUserIds;
                String ownerId = "";
                // ownerId is set only when there is exactly one target id; with zero or several
                // targets it stays "".
                if (list != null && list.size() == 1) {
                    ownerId = list.get(0);
                }
                // list.get(0) may itself be null or empty; normalizing it to "" keeps the later
                // isEmpty and equals calls on ownerId from throwing.
                if (TextUtils.isEmpty(ownerId)) {
                    ownerId = "";
                }
                // Cleared first so that the emptiness check at the end can tell whether any branch
                // wrote text.
                mContent.setText("");
                if ("Add".equals(attachment.operation)) {
                    // selfJoined means the operator is the single target, that is, a member who
                    // joined by themselves. For example, operator "u1" with targets ["u1"] gives
                    // true. operatorUserId must be non-null, because equals is called on it.
                    final boolean selfJoined = !ownerId.isEmpty() && attachment.operatorUserId.equals(ownerId);
                    add(attachment.operatorUserId.equals(AccountManager.getInstance().getUid()),
                            map.operatorNickname, memberName, selfJoined);
                } else if ("Kicked".equals(attachment.operation)) {
                    final boolean byMe = attachment.operatorUserId.equals(AccountManager.getInstance().getUid());
                    kicked(map.targetUserIds, map.operatorNickname, memberName, byMe);
                } else if ("Create".equals(attachment.operation)) {
                    create(attachment.operatorUserId.equals(AccountManager.getInstance().getUid()), map.operatorNickname);
                } else if ("Dismiss".equals(attachment.operation)) {
                    dismiss(map.operatorNickname);
                } else if ("Quit".equals(attachment.operation)) {
                    quit(map.operatorNickname);
                } else if ("Rename".equals(attachment.operation)) {
                    renameTeam(attachment.operatorUserId.equals(AccountManager.getInstance().getUid()), operatorNickname, map.targetGroupName);
                } else if ("addAdmin".equals(attachment.operation)) {
                    addAdmin(attachment.operatorUserId.equals(AccountManager.getInstance().getUid()), memberName);
                } else if ("transferMaster".equals(attachment.operation)) {
                    // The wording depends on whether the single target id is the current user.
                    transferMaster(ownerId.equals(AccountManager.getInstance().getUid()), memberName);
                }

                // Hiding on empty text covers unknown operations and a Kicked notice with null
                // target ids.
                if (TextUtils.isEmpty(mContent.getText())) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * When selfJoined, only the quoted member name is colored, without its quote marks. For example,
     * "Ann" becomes “Ann” of length 5, and the colored span is 1..4. Otherwise the second span's
     * offsets depend on the layout of R.string.team_add and must change with it.
     */
    private void add(boolean byMe, String operatorNickname, String targetUserDisplayNames, boolean selfJoined) {

        if (selfJoined) {
            String memberName = "“" + targetUserDisplayNames + "”";
            SpannableString content = SpanUtils.buildColored(memberName + context.getString(R.string.team_add_tips), 1, memberName.length() - 1, context.getResources().getColor(R.color.color_4768f3));
            mContent.setText(content);
        } else {
            String operatorName;
            int start = 0;
            int end = 0;
            if (!byMe) {
                operatorName = "“" + operatorNickname + "”";
                start = 1;
                end = operatorName.length() - 1;
            } else {
                // When the operator is the current user, the team_ni string replaces the name and
                // the first span stays 0..0, so nothing is colored there.
                operatorName = QcApplication.getResString(R.string.team_ni);
            }
            String memberName = "“" + targetUserDisplayNames + "”";
            // For example, operator “Bob” (length 5) and member “Ann” (length 5) give a first span
            // of 1..4 and a second span of 8..11, since 3+5 = 8 and 5+5+1 = 11.
            SpannableStringBuilder spannableStringBuilder = SpanUtils.buildDualColor(
                    context.getString(R.string.team_add, operatorName, memberName),
                    start, end, 3 + operatorName.length(),
                    operatorName.length() + memberName.length() + 1, context.getResources().getColor(R.color.color_4768f3));
            mContent.setText(spannableStringBuilder);

        }
    }

    /**
     * Each target id rewrites the text until the current user's id is found, which then decides the wording.
     * The span offsets depend on the layout of R.string.team_kicked.
     */
    private void kicked(List<String> targetUserIds, String operatorNickname,
                        String targetUserDisplayNames, boolean byMe) {
        if (targetUserIds != null) {
            String userId = AccountManager.getInstance().getUid();
            for (String id : targetUserIds) {
                if (userId.equals(id)) {
                    // Once the current user is among the targets, they become the member and only
                    // the quoted operator name is colored. The break then fixes this wording.
                    String memberName = QcApplication.getResString(R.string.team_ni);
                    String operatorName = "“" + operatorNickname + "”";
                    SpannableString content = SpanUtils.buildColored(context.getString(R.string.team_kicked, operatorName, memberName),
                            1, operatorName.length() - 1, context.getResources().getColor(R.color.color_4768f3));
                    mContent.setText(content);
                    break;
                } else {
                    String operatorName;
                    int start = 0;
                    int end = 0;
                    if (!byMe) {
                        operatorName = "“" + operatorNickname + "”";
                        start = 1;
                        end = operatorName.length() - 1;
                    } else {
                        operatorName = QcApplication.getResString(R.string.team_ni);
                    }
                    String memberName = "“" + targetUserDisplayNames + "”";
                    // For example, operator “Bob” (5) and member “Ann” (5) give a second span of
                    // 7..10, since 2+5 = 7 and 5+5 = 10.
                    SpannableStringBuilder spannableStringBuilder = SpanUtils.buildDualColor(
                            context.getString(R.string.team_kicked, operatorName, memberName),
                            start, end, 2 + operatorName.length(), operatorName.length()
                                    + memberName.length(), context.getResources().getColor(R.color.color_4768f3));
                    mContent.setText(spannableStringBuilder);
                }
            }
        }
    }

    /**
     * For another user's operator, the inner nickname is colored; “Bob” gives span 1..4. For the
     * current user, the whole team_ni text from 0 to its length takes color_ffffff instead.
     */
    private void create(boolean byMe, String operatorNickname) {
        String operatorName;
        int start = 0;
        int end = 0;
        int color = 0;
        if (!byMe) {
            operatorName = "“" + operatorNickname + "”";
            end = operatorName.length() - 1;
            start = 1;
            color = context.getResources().getColor(R.color.color_4768f3);
        } else {
            operatorName = QcApplication.getResString(R.string.team_ni);
            end = operatorName.length();
            color = context.getResources().getColor(R.color.color_ffffff);
        }
        SpannableString content = SpanUtils.buildColored(context.getString(R.string.team_create, operatorName), start, end, color);
        mContent.setText(content);
    }

    /**
     * The quoted operator name starts the text, so the span 1..length-1 covers the name without
     * its quote marks; “Bob” gives 1..4.
     */
    private void dismiss(String operatorNickname) {
        String operatorName = "“" + operatorNickname + "”";
        SpannableString content = SpanUtils.buildColored(operatorName + context.getString(R.string.team_dismiss),
                1, operatorName.length() - 1, context.getResources().getColor(R.color.color_4768f3));
        mContent.setText(content);
    }

    /**
     * Built the same way as dismiss, with the team_quit text following the quoted name.
     */
    private void quit(String operatorNickname) {
        String operatorName = "“" + operatorNickname + "”";
        SpannableString content = SpanUtils.buildColored(operatorName + context.getString(R.string.team_quit),
                1, operatorName.length() - 1, context.getResources().getColor(R.color.color_4768f3));
        mContent.setText(content);
    }

    /**
     * Here start holds the closing offset and end the opening one, and they are passed in swapped
     * order, so the first span runs from 1 to length-1 over the quoted nickname. For the current
     * user it is 0..0.
     */
    private void renameTeam(boolean byMe, String operatorNickname, String targetGroupName) {
        String operatorName;
        int start = 0;
        int end = 0;

        if (!byMe) {
            operatorName = "“" + operatorNickname + "”";
            start = operatorName.length() - 1;
            end = 1;
        } else {
            operatorName = QcApplication.getResString(R.string.team_ni);
        }

        String groupName = "“" + targetGroupName + "”";
        String content = context.getString(R.string.team_rename, operatorName, groupName);
        // The second span counts back from the end and assumes the quoted group name ends the
        // text. A content of length 20 with “Team” (6) gives 15..19, which is the name without its
        // quotes.
        SpannableStringBuilder spannableStringBuilder = SpanUtils.buildDualColorSplit(content,
                end, start, content.length() - groupName.length() + 1, content.length() - 1,
                context.getResources().getColor(R.color.color_4768f3), context.getResources().getColor(R.color.color_ffffff));
        mContent.setText(spannableStringBuilder);
    }

    /**
     * The operator word is the literal "群主" unless the current user acted. The span starts after
     * the operator word plus two characters; "群主" (2) with “Ann” (5) gives 4..7, which matches
     * only the layout of team_add_admin.
     */
    private void addAdmin(boolean byMe, String targetUserDisplayNames) {
        String operatorName;
        String groupName;
        if (!byMe) {
            operatorName = "群主";
            groupName = "“" + targetUserDisplayNames + "”";
        } else {
            operatorName = QcApplication.getResString(R.string.team_ni);
            groupName = "“" + targetUserDisplayNames + "”";
        }
        SpannableString content = SpanUtils.buildColored(context.getString(R.string.team_add_admin, operatorName, groupName),
                operatorName.length() + 2, operatorName.length() + groupName.length(),context.getResources().getColor(R.color.color_4768f3));
        mContent.setText(content);
    }

    /**
     * isMaster is true when the single target id is the current user; then team_ni is shown with
     * an empty 0..0 span. Otherwise the quoted target name is colored from 1 to length-1, with
     * start and end swapped as in renameTeam.
     */
    private void transferMaster(boolean isMaster, String targetUserDisplayNames) {
        String operatorName;
        int start = 0;
        int end = 0;

        if (!isMaster) {
            operatorName = "“" + targetUserDisplayNames + "”";
            start = operatorName.length() - 1;
            end = 1;
        } else {
            operatorName = QcApplication.getResString(R.string.team_ni);
        }

        SpannableString content = SpanUtils.buildColored(context.getString(R.string.team_transfer_master, operatorName),
                end, start, context.getResources().getColor(R.color.color_4768f3));
        mContent.setText(content);
    }

    /**
     * A single name is returned as is, and a null or empty list gives "". Several names are joined
     * with "、", and the trailing separator is cut off, so ["Ann","Bob"] becomes "Ann、Bob".
     */
    private String getMemberName(List<String> targetUserDisplayNames) {
        String memberName = "";
        if (targetUserDisplayNames != null) {
            int subNumAlls = targetUserDisplayNames.size();
            if (subNumAlls == 1) {
                memberName = targetUserDisplayNames.get(0);
            } else if (subNumAlls > 1) {
                StringBuilder memberNames = new StringBuilder();
                for (int i = 0; i < subNumAlls; i++) {
                    // Entries are compared with the current uid, and a match is shown as "你".
                    if (AccountManager.getInstance().getUid().equals(targetUserDisplayNames.get(i))) {
                        memberNames.append("你");
                    } else {
                        memberNames.append(targetUserDisplayNames.get(i));
                    }
                    memberNames.append("、");
                }
                String memberNameAlls = memberNames.toString();
                memberName = memberNameAlls.substring(0, memberNameAlls.length() - 1);
            }
        }
        return memberName;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }
}
