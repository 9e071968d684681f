/*
 * Binds a list of contacts to list rows, showing a letter header above the first row of each
 * letter group, highlighting one selected row and letting the user send an invitation text to a
 * row's number. getView asks getSectionForPosition for the row's first sort character and
 * getPositionForSection for the first index holding that character, and only the row at that index
 * shows the header. The add-phone button builds the invitation from the logged-in account and the
 * stored home count, shows a confirm dialog, and on confirm sendSms hands the number and text to a
 * messaging app. The list is held by reference and swapped through setList.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obnoro.llb.dialog.ConfirmDialog;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.model.AddressListModel;
import com.obnoro.llb.model.LoginAccount;

import java.util.List;

public class AddressListAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext = null;
    private List<AddressListModel> list = null;
    private String phoneNum;
    /**
     * Index of the highlighted row; -1 equals no position, so nothing is highlighted until
     * setSelectedPosition is called, and since that setter does not refresh, the highlight appears
     * on the next redraw.
     */
    private int selectedPosition = -1;
    /**
     * Fetched once in the constructor and reused for every invitation built in the click handler.
     */
    private LoginAccount loginAccount;

    public AddressListAdapter(Context context, List<AddressListModel> list) {
        this.mContext = context;
        this.list = list;
        loginAccount = AccountManager.getLoginAccount();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void setList(List<AddressListModel> list) {
        // The caller's list is stored as is, not copied; getCount and getView read it directly, so
        // it must not be changed without a refresh.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final AddressListModel mContent = list.get(position);
        AddressViewHolder viewHolder;
        // Only a new row is inflated and given a holder; a recycled row already carries its holder
        // in the tag.
        if (view == null) {
            viewHolder = new AddressViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_addresslist_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.title);
            viewHolder.letterView = (TextView) view.findViewById(R.id.catalog);
            viewHolder.phoneView = (TextView) view.findViewById(R.id.phone);
            viewHolder.addPhoneView = (TextView) view.findViewById(R.id.add_phone);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) view.getTag();
        }

        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的char的位置,则认为该位置为该分类的第一个位置
        if (position == getPositionForSection(section)) {
            // Example: sort letters A, A, B give section 65 for rows 0 and 1 and 66 for row 2;
            // getPositionForSection(65) returns 0, so row 0 shows "A", row 1 hides its header, and
            // row 2 shows "B".
            viewHolder.letterView.setVisibility(View.VISIBLE);
            viewHolder.letterView.setText(mContent.getSortLetters());
        } else {
            viewHolder.letterView.setVisibility(View.GONE);
        }

        viewHolder.nameView.setText(this.list.get(position).getName());
        viewHolder.phoneView.setText(this.list.get(position).getPhone());
        // Both branches set the background because a recycled view keeps the previous row's
        // highlight otherwise.
        if (position == selectedPosition) {
            view.setBackgroundResource(R.color.home_text_black);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        // A listener is set on every bind because the view may be reused for another position;
        // this one captures the current row's position.
        viewHolder.addPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is kept in the field so onOk, which runs later when the user
                // confirms, can read it; a null or empty number sends nothing.
                phoneNum = list.get(position).getPhone();
                int homeNum = AppPrefs.getInstance().getUserHomeNum();
                String name = loginAccount.getName();
                // A null or empty account name falls back to a fixed nickname, and a home count of
                // 0 is shown as 66, while a count of 12 appears as 12.
                final String sms_content = "我是" + (name == null || name.length() == 0 ? "小6子" : name) + "，我在老乡汇认识了" + (homeNum == 0 ? 66 : homeNum) + "个老乡，这是个很适合出门在外人相聚的平台，向前一步更幸福，下载地址:http://www.hometown.example";
                ConfirmDialog confirmDialog = null;
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(mContext, R.style.guideDialog, mContext.getString(R.string.add_phone_dialog_title), sms_content, mContext.getString(R.string.btn_yes),
                            mContext.getString(R.string.btn_no), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onOk() {
                            if (phoneNum != null && phoneNum.length() > 0) {
                                sendSms(phoneNum, sms_content);
                            }
                        }
                        @Override
                        public void onLook() {
                        }
                    });

                    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                confirmDialog.show();
            }
        });
        return view;
    }

    final static class AddressViewHolder {
        /**
         * 姓名
         */
        TextView nameView;
        /**
         * 首字母
         */
        TextView letterView;
        /**
         * 手机号码
         */
        TextView phoneView;
        /**
         * 添加电话
         */
        TextView addPhoneView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter, e.g. "B" gives 66; an empty sort string
        // makes charAt throw.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the start and returns the first index whose uppercased sort letter equals the
        // section code, or -1 when none does; each call costs one pass over the list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    //提取英文的首字母
    private String toSortLetter(String name) {
        name = name.trim();
        String letter = name.substring(0, 1).toUpperCase();
        if (!letter.matches("[A-Z]")) {
            letter = "#";
        }
        return letter;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 发送指定的内容到指定的号码
     *
     * @param address
     * @param msg
     **/
    public void sendSms(String address, String msg) {
        // The smsto URI carries the number and the sms_body extra pre-fills the text;
        // ACTION_SENDTO opens a messaging app where the user sends it.
        Uri smsToUri = Uri.parse("smsto:" + address);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", msg);
        mContext.startActivity(intent);
    }

}
