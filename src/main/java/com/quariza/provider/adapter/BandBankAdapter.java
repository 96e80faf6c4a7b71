/*
 * Shows bound bank cards in a RecyclerView with a masked number, card type and bank icon. A row
 * click reaches the adapter's own onClick, which passes the position from the item view's tag to
 * the registered OnRecyclerViewItemClickListener. The unbind text is tagged with the card id and
 * handed to the view listener from the second constructor; the first constructor leaves that
 * listener null.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.bean.BandBankCard;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class BandBankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private final ImageLoader loader;
    private final DisplayImageOptions option;
    /**
     * Set through setOnItemClickListener; while null, row clicks are ignored.
     */
    private OnRecyclerViewItemClickListener listers = null;
    private View.OnClickListener lister;
    private LayoutInflater mLayoutInflater;
    private List<BandBankCard> cardList;
    private View.OnClickListener viewLister;

    /**
     * This constructor sets no unbind listener, so tv_unband gets a null click listener on bind.
     */
    public BandBankAdapter(Context choosePayTypeActivity) {
        this.mContext = choosePayTypeActivity;
        loader = ImageLoader.getInstance();
        option = ImagerLoaderHelper.getInstance().getOptions();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public BandBankAdapter(Context mContext, View.OnClickListener viewLister) {
        this.viewLister = viewLister;
        this.mContext = mContext;
        loader = ImageLoader.getInstance();
        option = ImagerLoaderHelper.getInstance().getOptions();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * The position comes from the tag set in onBindViewHolder, and that tag is refreshed on every
     * bind.
     */
    @Override
    public void onClick(View view) {
        if (listers != null) {
            listers.onItemClick(view, (int) view.getTag());
        }
    }

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        listers = listener;
    }

    public void setDatas(List<BandBankCard> cardList) {
        this.cardList = cardList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_banklist, null, false);
        ViewHolder vh = new ViewHolder(view);
        // The adapter itself is the click listener of every row view.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (cardList != null) {
            BandBankCard entity = cardList.get(position);
            if (entity != null) {
                ViewHolder vholder = (ViewHolder) holder;
                vholder.tv_name.setText(entity.bank_name);
                if ("1".equals(entity.card_type)) {
                    vholder.tv_type.setText("信用卡");
                } else {
                    vholder.tv_type.setText("储蓄卡");
                }
                // Ten asterisks, then the last four digits. For example, "12345678" shows as
                // "**********5678"; bank_number must have at least four characters.
                vholder.tv_num.setText("**********"+entity.bank_number.substring(entity.bank_number.length() - 4));
                String pic_url = "http://cdn.app.example/"+ entity.pic_url;
                loader.displayImage(pic_url, vholder.profile_image, option);
                // The tag is the card id, so the unbind handler knows which card to act on.
                vholder.tv_unband.setTag(entity.id);
                vholder.tv_unband.setOnClickListener(viewLister);
                // The position is reset on each bind because holders are recycled across
                // positions.
                vholder.itemView.setTag(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cardList == null ? 0 : cardList.size();
    }

    public BandBankCard getItem(int position) {
        return cardList != null ? cardList.get(position) : null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profile_image;
        TextView tv_name;
        TextView tv_num;
        TextView tv_type;
        TextView tv_unband;

        public ViewHolder(View itemView) {
            super(itemView);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            // tv_type is bound to the view with id tv_state.
            tv_type = (TextView) itemView.findViewById(R.id.tv_state);
            tv_unband= (TextView) itemView.findViewById(R.id.tv_unband);
            tv_num= (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
