/*
 * Shows a team-audit message: the source nickname in Chinese quote marks, followed by the
 * attachment's message text, with a button beside it. bindContentView sets the text and attaches a
 * new click listener on each bind.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.third.session.extension.QcTeamAuditAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class QcTeamAuditMsgViewHolder extends MsgViewHolderBase {

	private TextView mName;
	private Button mBtn;

	public QcTeamAuditMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
		super(adapter);
	}

	@Override
	protected int getContentResId() {
		return R.layout.team_audit_viewholder_item;
	}

	@Override
	protected void inflateContentView() {
		mName = view.findViewById(R.id.team_audit_item_name);
		mBtn = view.findViewById(R.id.team_audit_item_btn);
	}

	@Override
	protected void bindContentView() {
		QcTeamAuditAttachment attachment = (QcTeamAuditAttachment) message.getAttachment();
		if (attachment != null) {
			// For example, the nickname "Ann" and the message " applied" give “Ann” applied. Null
			// fields appear as "null" through string concatenation.
			String content = "“" + attachment.source_nickname + "”" + attachment.message;
			mName.setText(content);
			mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}
	}
}
