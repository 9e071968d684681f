/*
 * Backs a list view of factories: the caller fills the adapter's single backing list with
 * clearFactories and addFactories, and getView inflates or reuses a row before bindView fills in
 * the logo, name, post count and user count for that position. Each row's enter button carries its
 * factory in its tag, so a tap hands that factory to openFactoryPosts, which starts the posts
 * activity. Format strings are read from resources once in the constructor, so the Context's
 * resources must be available when the adapter is built.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.PeepPostsListActivity;
import com.obnoro.llb.component.DrawableCenterTextView;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.model.FactoryData;
import com.velraria.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FactoryListAdapter extends BaseAdapter {
    private static final String TAG = FactoryListAdapter.class.getSimpleName();

    private static final int[] bgColors = {
            0xfffd6146,
            0xfffda946,
            0xfff0c941,
            0xff8fcfa9,
            0xff68c2c8,
            0xff9186c9
    };

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Assigned only here and afterwards only cleared or appended to, so the same instance lives as
     * long as the adapter and getFactories always hands out this one list.
     */
    private List<FactoryData> factories = new ArrayList<FactoryData>();

    private String postsNumberFormat;
    private String userNumberFormat;

    private DecimalFormat decimalFormat;
    private Drawable locationHintIcon = null;
    private boolean highlightEnabled = true;
    private FactoryData currentFactory;

    private String distanceFromHereFormat;
    private String kmUnit;
    private String meterUnit;

    public FactoryListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);

        // Read once; bindView passes each of these through String.format with a single count
        // argument.
        postsNumberFormat = mContext.getResources()
                .getString(R.string.factory_posts_number);

        userNumberFormat = mContext.getResources()
                .getString(R.string.factory_user_number);

        decimalFormat = new DecimalFormat("#.#");
        locationHintIcon = mContext.getResources()
                .getDrawable(R.drawable.my_location_hint_icon);

        distanceFromHereFormat = mContext.getResources()
                .getString(R.string.from_your_factory_distance);
        kmUnit = mContext.getResources().getString(R.string.distance_unit_km);
        meterUnit = mContext.getResources().getString(R.string.distance_unit_m);
    }

    public void clearFactories() {
        factories.clear();
    }

    /**
     * Appends rather than replaces, so a later page lands after the rows already held, and a null
     * list is ignored; the list view does not redraw until notifyDataSetChanged is called.
     */
    public void addFactories(List<FactoryData> addFactoires) {
        if (addFactoires != null) {
            factories.addAll(addFactoires);
        }
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it change what the adapter
     * shows on its next redraw.
     */
    public List<FactoryData> getFactories() {
        return factories;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    /** The user's current factory, the one a highlighted list marks. */
    public void setCurrentFactory(FactoryData currentFactory) {
        this.currentFactory = currentFactory;
    }

    @Override
    public int getCount() {
        return factories != null ? factories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing, for example position 3 in a list
        // of 3, and getView then leaves the row unbound.
        return (factories != null && position >= 0 && position < factories.size()) ?
                factories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds its ViewHolder in its tag and is reused as is; a null view
        // or one tagged with anything else is replaced by a freshly inflated row.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        } else {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.adapter_hot_factory_list_item, null);
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_layout);
            holder.headView = (HeadView) convertView
                    .findViewById(R.id.iv_head_view);
            holder.factoryName = (TextView) convertView
                    .findViewById(R.id.tv_factory_name);
            holder.enterButton = (Button) convertView
                    .findViewById(R.id.bt_enter_factory);
            holder.postsCount = (DrawableCenterTextView) convertView
                    .findViewById(R.id.tv_posts_count);
            holder.userCount = (DrawableCenterTextView) convertView
                    .findViewById(R.id.tv_factory_user);

            // Keeping the holder in the tag is what lets bindView and later recycling reach the
            // child views without another findViewById.
            convertView.setTag(holder);
        }

        Object data = getItem(position);
        if (data != null) {
            bindView(convertView, (FactoryData) data, position);
        }

        return convertView;
    }

    private void bindView(final View view, final FactoryData factoryData,
                          final int position) {
        LogUtils.d(TAG, "fillValue --- position = " + position);
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // HeadView
        String headUrl = factoryData.getLogoUrl();
        // The fallback head id is the auth type plus 10, for example auth type 2 gives 12, and it
        // is passed alongside the logo URL.
        int defHeadID = factoryData.getAuthType() + 10;
        viewHolder.headView.setHeadUrl(headUrl, defHeadID);
        viewHolder.factoryName.setText(factoryData.getFactoryName());

        String postsNumber = String.format(postsNumberFormat,
                factoryData.getPostsNum());
        viewHolder.postsCount.setText(postsNumber);

        String userNumber = String.format(userNumberFormat,
                factoryData.getUserNum());
        viewHolder.userCount.setText(userNumber);

        // The listener reads the factory from the tag at click time, so when a row is recycled and
        // rebound, a tap opens the factory bound most recently, not the one bound first.
        viewHolder.enterButton.setTag(factoryData);
        viewHolder.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryData tempFactory = (FactoryData) v.getTag();
                openFactoryPosts(tempFactory);
            }
        });
    }

    public void openFactoryPosts(FactoryData factoryData) {
        LogUtils.d(TAG, "onItemClick --- factoryData = " + factoryData);

        // A null factory is ignored, so a button whose tag holds no factory starts nothing.
        if(factoryData != null) {
            Intent intent = new Intent(mContext,
                    PeepPostsListActivity.class);
            // FactoryData must be a type an Intent extra can hold, and the receiving activity has
            // to read it under this same key.
            intent.putExtra("intent_extra_factory_data", factoryData);
            mContext.startActivity(intent);
        }
    }

    public void onResume() {
        // Rebinds every visible row from the current list when the host calls this.
        notifyDataSetChanged();
    }

    /**
     * Holds the child views looked up once when a row is inflated, stored in that row's tag.
     */
    private class ViewHolder {
        LinearLayout itemLayout;
        HeadView headView;
        TextView factoryName;
        Button enterButton;
        DrawableCenterTextView postsCount;
        DrawableCenterTextView userCount;
    }
}
