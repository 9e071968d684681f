/*
 * Shows a visitor a grid of nearby users, and any tap opens LoginBrowseActivity. initData shows
 * the loading view, asks UserRequests for a UGT_NEAR user list and attaches a new adapter. The
 * callback turns each returned UserInfo into a UserInformation, replaces the users list and shows
 * the grid. When the request fails or returns no users, it shows the network-disconnect empty view
 * with a retry tap instead. The adapter reads the users field on every call, so replacing that
 * list and calling notifyDataSetChanged is how new data reaches the grid.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.wire2.Wire;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.llb.protomodle.UserGetUserListResp;
import com.obnoro.llb.protomodle.UserInfo;
import com.velraria.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class NoLoginHomeTown extends BaseFragment {

    private GridView hometownGrid;
    /**
     * Rows of the grid; the callback swaps in a new list instead of filling this one.
     */
    List<UserInformation> users = new ArrayList<UserInformation>();

    private RefreshView loadingView;
    private RefreshView emptyView;
    private NoLoginHomeTown.HometownAdapter hometownAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_login_hometown);
        initView();
        initData();
    }

    public void initView() {
        hometownGrid = (GridView) findViewById(R.id.no_login_home_town_gv);
        loadingView = (RefreshView) findViewById(R.id.loading_all);
        emptyView =  (RefreshView) findViewById(R.id.public_postslist_empty_layout);

        // Each cell opens the same screen; the position and the user in it are not used.
        hometownGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginBrowseActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindData() {

    }

    /**
     * Runs on create and on retry; each run attaches a new adapter that reads the users field.
     */
    public void initData(){
        showLoading();
        hideGrid();
        // Asks for nearby users (UGT_NEAR), with the remaining filters set to zero or null.
        UserRequests.getUserList(PaoMoApplication.getInstance(),createUsersCallback(),0,
                UserGetType.UGT_NEAR,0,null,0,0.0,0.0,null,0.0);
        hometownAdapter = new HometownAdapter();
        hometownGrid.setAdapter(hometownAdapter);
    }

    /**
     * Acts only on a change to VISIBLE, so repeated calls do nothing.
     */
    private void showLoading() {
        if(loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    /**
     * hideAll runs only when the view was not already gone.
     */
    private void hideLoading() {
        if(loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
            loadingView.hideAll();
        }
    }

    private void showGrid() {
        if(hometownGrid != null && hometownGrid.getVisibility() != View.VISIBLE) {
            hometownGrid.setVisibility(View.VISIBLE);
        }
    }

    private void hideGrid() {
        if(hometownGrid != null && hometownGrid.getVisibility() != View.GONE) {
            hometownGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Only when the empty view is a RefreshView showing the disconnect state does a tap on it hide
     * the empty view and rerun initData.
     */
    private void setRetryListener () {
        if(hometownGrid.getEmptyView() != null && hometownGrid.getEmptyView() instanceof RefreshView
                && ((RefreshView)hometownGrid.getEmptyView()).isNetworkDisconnectVisible()) {
            ((RefreshView)hometownGrid.getEmptyView()).getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView.setVisibility(View.GONE);
                    initData();
                }
            });
        }
    }

    /**
     * errCode 0 picks the disconnect state and 1 the empty state with a publish button; other
     * values keep the current state.
     */
    private void showEmptyState(int errCode) {
        if (errCode == 0) {
            emptyView.showNetworkDisconnect();
        } else if (errCode == 1) {
            emptyView.showEmpty();
            emptyView.setEmptyBtnText(getString(R.string.go_to_publish_post));
        }
        // AdapterView.setEmptyView below shows it again and hides the grid while the adapter is
        // empty.
        emptyView.setVisibility(View.GONE);

        hometownGrid.setEmptyView(emptyView);
        if(hometownGrid.getEmptyView() != null && hometownGrid.getEmptyView() instanceof RefreshView) {
            ((RefreshView)hometownGrid.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_post);
            ((RefreshView)hometownGrid.getEmptyView()).setEmptyText(getString(R.string.empty_mypost_hint));
            ((RefreshView)hometownGrid.getEmptyView()).setEmptyBtnClick(1);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public void dispatchVisibility(boolean userVisible) {

    }

    @Override
    protected void onUserVisible() {

    }

    /**
     * Every path in both methods ends by hiding the loading view and choosing between the grid and
     * the empty view.
     */
    private LoginStateChecker.DataCallback createUsersCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String msg) {
                // A failed request is shown as the disconnect state, with a retry tap.
                hideLoading();
                hideGrid();
                showEmptyState(0);
                setRetryListener();
            }

            @Override
            public void onDataReceived(byte[] data) {
                List<UserInfo> localUsers = null;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    // Its result is not used here; loading continues either way.
                    LoginStateChecker.isLoginStateValid(mContext,response);
                    Response.ResponseHead head = response.head;
                    // The body is parsed before the head is checked; any parse exception goes to
                    // catch and leaves localUsers null.
                    UserGetUserListResp getUsersResp = wire.parseFrom(response.body.toByteArray(), UserGetUserListResp.class);

                    // Users are taken only when the head carries EM_USER_SUC.
                    if(head != null && head.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
                        localUsers = getUsersResp.info;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, an error code or an exception; a missing or empty list
                    // takes the same path as a failed request.
                    if(users != null) {
                        // Clearing first means an empty response leaves the adapter with zero
                        // items.
                        users.clear();
                        if(localUsers != null && localUsers.size() > 0) {
                            List<UserInformation> users_tmp = new ArrayList<UserInformation>();
                            for (UserInfo info : localUsers) {
                                users_tmp.add(toUserInformation(info));
                            }
                            // Swapping the reference is enough because HometownAdapter reads users
                            // on each call.
                            users = users_tmp;
                            hideLoading();
                            showGrid();
                            setRetryListener();
                            hometownAdapter.notifyDataSetChanged();
                        } else {
                            hideLoading();
                            hideGrid();
                            // errCode 0, so a result with no users also shows the disconnect view
                            // rather than the empty view.
                            showEmptyState(0);
                            setRetryListener();
                        }
                    }
                }
            }
        };
    }

    private UserInformation toUserInformation(UserInfo info) {
        UserInformation user = new UserInformation();



        user.setUid(NumberUtils.toInt(info.uid));
        user.setNick(info.nick);
        user.setHeadUrl(info.faceurl);
        user.setGender(info.gender.getValue());
        user.setFactoryId(NumberUtils.toInt(info.fid));
        user.setFactoryName(info.fname);
        user.setDistance(NumberUtils.toDouble(info.distance));
        user.setVisitNum(NumberUtils.toInt(info.visitcount));
        user.setReplyNum(NumberUtils.toInt(info.getreplynum));
        user.setUpNum(NumberUtils.toInt(info.getupnum));
        user.setLevel(NumberUtils.toInt(info.level));
        user.setHomeTown(info.home);
        user.setCurrentFocusState(NumberUtils.toInt(info.followstate));
        user.setFocusUserNum(NumberUtils.toInt(info.follownum));
        user.setFansUserNum(NumberUtils.toInt(info.fansnum));
        user.setNewFansUserNum(NumberUtils.toInt(info.newfansnum));
        user.setPostsNum(NumberUtils.toInt(info.postnum));
        user.setCoinNum(NumberUtils.toInt(info.point));
        user.setUserLevel(NumberUtils.toInt(info.userlevel));
        user.setRid(NumberUtils.toInt(info.rid));
        user.setRecomReason(info.recomreason);
        user.setRemark(info.usersign);
        user.setIsHomeTown(NumberUtils.toInt(info.ishometown));
        user.setBirthday(info.birthday);
        user.setUppostnum(NumberUtils.toInt(info.uppostnum));
        user.setNewvisitnum(NumberUtils.toInt(info.newvisitnum));
        user.setHomeNum(NumberUtils.toInt(info.homenum));
        user.setEmpNum(NumberUtils.toInt(info.empnum));

        return user;
    }


    /**
     * Keeps no copy of the data, so counts and rows always follow the current users list.
     */
    class HometownAdapter extends BaseAdapter {
        public int getCount() {
            return users.size();
        }

        public Object getItem(int position) {
            return users.get(position);
        }

        /**
         * Every item has id 0.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A row is inflated only when no view is recycled, and its views are cached in an
         * ItemViewHolder tag. The holder made at the top is swapped for the cached one when a view
         * is reused.
         */
        public View getView(final int position, View mView, ViewGroup parent) {

            UserInformation user = users.get(position);
            NoLoginHomeTown.ItemViewHolder holder = new NoLoginHomeTown.ItemViewHolder();

            if (mView == null) {
                mView = LayoutInflater.from(mContext).inflate(R.layout.no_login_hometown_item, null);
                holder.headView = (HeadView) mView.findViewById(R.id.iv_head_view);
                holder.nickView = (TextView) mView.findViewById(R.id.nick);
                holder.hometownView = (TextView) mView.findViewById(R.id.hometown);
                holder.cityView = (TextView) mView.findViewById(R.id.city);
                mView.setTag(holder);
            } else {
                holder = (NoLoginHomeTown.ItemViewHolder) mView.getTag();
            }

            holder.headView.setHeadUrl(user.getHeadUrl(), user.getGender());
            holder.nickView.setText(users.get(position).getNick());

            // Each name is cut to its first two characters. Example: a three-character province
            // shows its first two characters followed by 人, and a city shows 在 followed by at most
            // two characters.
            String province = user.getHomeTown().provincename;
            String city = user.getHomeTown().cityname;

            String temp = "";
            // A null or empty name leaves this text view as it was.
            if (!TextUtils.isEmpty(province)) {
                if (province.length() > 2) {
                    temp = province.substring(0, 2);
                    holder.hometownView.setText(temp + "人");
                } else {
                    holder.hometownView.setText(province + "人");
                }
            }
            if (!TextUtils.isEmpty(city)) {
                if(city.length() > 2) {
                    temp = city.substring(0, 2);
                    holder.cityView.setText("在" + temp);
                } else {
                    holder.cityView.setText("在" + city);
                }
            }

            return mView;
        }
    }

    /**
     * Views of one grid row, kept in the row's tag so a recycled row skips findViewById.
     */
    private class ItemViewHolder {
        HeadView headView;
        TextView nickView;
        TextView hometownView;
        TextView cityView;
    }
}
