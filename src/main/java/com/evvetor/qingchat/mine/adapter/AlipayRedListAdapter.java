/*
 * Lists red packets as rows of nickname, amount and a time whose source field depends on listType.
 * A row tap reports that row's ListBean through OnItemClickListener. Every row uses
 * RedPacketViewHolder whatever the view type. setListType and setOnItemClickListener only store
 * values, and their effect is read on later binds or clicks.
 */
package com.evvetor.qingchat.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.mine.bean.AlipayRedListEntity;

public class AlipayRedListAdapter extends BaseRecyclerAdapter<AlipayRedListEntity.ListBean, RecyclerView.ViewHolder> {
    private OnItemClickListener listener;
    private Context mContext;
    /**
     * "1" selects create_time and "2" selects receive_time. Any other value, including null,
     * leaves the time view's existing text unchanged.
     */
    private String listType;
    public interface OnItemClickListener{
        void onItemClick(AlipayRedListEntity.ListBean listBean);
    }

    public AlipayRedListAdapter(Context context) {
        super(context);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        viewHolder = new RedPacketViewHolder(inflater.inflate(R.layout.item_alipay_details_list, parent, false));
        return viewHolder;
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder h, int position) {
        AlipayRedListEntity.ListBean listBean = items.get(position);
        RedPacketViewHolder holder = (RedPacketViewHolder) h;
        holder.name.setText(listBean.nickname);
        // Amount followed by the character 元.
        holder.money.setText(listBean.amount+"元");
        // "1" shows the send time, "2" the receive time
        if ("1".equals(listType)){
            holder.time.setText(listBean.create_time);
        }else if ("2".equals(listType)){
            holder.time.setText(listBean.receive_time);
        }
        // The handler captures this bind's listBean but reads listener at click time. A listener
        // set after binding therefore still gets clicks, and while it is null, taps do nothing.
        holder.layout.setOnClickListener(view -> {
            if (listener!=null){
                listener.onItemClick(listBean);
            }
        });
    }


    /**
     * Only "1" and "2" have an effect in onBindItemViewHolder; rows already bound keep their time
     * until they are rebound.
     */
    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
