/*
 * Shows a red-packet details screen as a RecyclerView list: position 0 is a header built from the
 * AlipayRedDetailsEntity given to setDetail, and each later position is one claim row from the
 * inherited items list. getItemCount adds one for the header, and getItemViewType marks position 0
 * with TYPE_HEADER. onCreateItemViewHolder and onBindItemViewHolder use that type to choose
 * between the header holder and the row holder. setDetail must be called before the list is bound,
 * because header binding and buildRedPacketText read detail fields directly. Row positions are
 * shifted back by one to index items.
 */
package com.evvetor.qingchat.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.mine.bean.AlipayRedDetailsEntity;
import com.evvetor.qingchat.mine.bean.AlipayRedDetailsItemEntity;

public class AlipayRedDetailsAdapter extends BaseRecyclerAdapter<AlipayRedDetailsItemEntity, RecyclerView.ViewHolder> {
    /**
     * Returned only for position 0; any other view type produces a regular row holder.
     */
    public static final int TYPE_HEADER = 2;

    /**
     * Header data, read on every header bind and by buildRedPacketText; it is independent of
     * items.
     */
    private AlipayRedDetailsEntity detail;

    public AlipayRedDetailsAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the header data without notifying the adapter, so an already-shown header changes
     * only after the caller refreshes the list.
     */
    public void setDetail(AlipayRedDetailsEntity detail) {
        this.detail = detail;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than TYPE_HEADER gets a row holder.
        if (TYPE_HEADER == viewType) {
            viewHolder = new AlipayRedDetailsHeaderViewHolder(inflater.inflate(R.layout.item_alipay_red_details_header, parent, false));
        } else {
            viewHolder = new AlipayRedDetailsViewHolder(inflater.inflate(R.layout.item_alipay_red_details, parent, false));
        }
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder h, int position) {
        // Dispatches on the holder's class, which matches what onCreateItemViewHolder built for
        // that view type.
        if (h instanceof AlipayRedDetailsHeaderViewHolder) {
            AlipayRedDetailsHeaderViewHolder holder = (AlipayRedDetailsHeaderViewHolder) h;
            ImageLoader.loadAvatarSmall(context, detail.headpic, holder.avatar);
            holder.name.setText(detail.nickname);
            holder.blessing.setText(detail.greetings);
            // Both money views are made visible first because holders are reused, and an earlier
            // bind may have hidden them.
            holder.money.setVisibility(View.VISIBLE);
            holder.moneyIns.setVisibility(View.VISIBLE);
            // A sessionType of "0" shows the packet's total amount. Any other type shows only
            // self_amount, and when that is null or empty the amount and its companion view are
            // hidden together.
            if ("0".equals(detail.sessionType)) {
                holder.money.setText(detail.amount);
            } else {
                if (TextUtils.isEmpty(detail.self_amount)) {
                    holder.money.setVisibility(View.GONE);
                    holder.moneyIns.setVisibility(View.GONE);
                } else {
                    holder.money.setText(detail.self_amount);
                }
            }
            // The account line appears only when myaliuser is non-empty, prefixed by the
            // alipay_red_details_account string. Visibility is set in both branches so a reused
            // header does not keep an earlier state.
            if (TextUtils.isEmpty(detail.myaliuser)) {
                holder.insText.setVisibility(View.GONE);
            } else {
                holder.insText.setVisibility(View.VISIBLE);
                holder.insText.setText(context.getString(R.string.alipay_red_details_account) + detail.myaliuser);
            }
            holder.listTitle.setText(buildRedPacketText());
        } else {
            AlipayRedDetailsViewHolder holder = (AlipayRedDetailsViewHolder) h;
            // position 0 is the header, so items are shifted by one
            AlipayRedDetailsItemEntity alipayRedDetailsItemEntity = items.get(position - 1);
            ImageLoader.loadAvatar(context, alipayRedDetailsItemEntity.headpic, holder.avatar);
            holder.name.setText(alipayRedDetailsItemEntity.nickname);
            holder.time.setText(alipayRedDetailsItemEntity.receive_time);
            // Amount text is followed by the rmb string resource.
            holder.money.setText(alipayRedDetailsItemEntity.amount + context.getString(R.string.rmb));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even when items is empty.
        return position == 0 ? TYPE_HEADER : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty items list still shows the header alone.
        return items.size() + 1;
    }

    /**
     * Picks one of three title formats. When received_num equals num, it shows the count and the
     * total amount. Otherwise, when the uid stored in user prefs (default "") equals create_uid,
     * it shows received/total counts and received/total amounts. In every other case it shows only
     * received/total counts. Example: received_num "3", num "5", a matching uid, received_amount
     * "6" and amount "10" give 已领取3/5个,共6/10元.
     */
    private String buildRedPacketText() {
        if (detail.received_num.equals(detail.num)) {
            return detail.num + "个红包,共" + detail.amount + "元";
        } else if (PreferenceHub.getInstance().getUserInfoPrefs().getString("uid","").equals(detail.create_uid)) {
            return "已领取" + detail.received_num + "/" + detail.num + "个,共" + detail.received_amount + "/" + detail.amount + "元";
        } else {
            return "已领取" + detail.received_num + "/" + detail.num + "个";
        }
    }
}
