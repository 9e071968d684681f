/*
 * Builds a contact picker: contacts are read from the phone's contacts provider and then the SIM
 * card, copied with an uppercase first-letter sort key taken from each name's pinyin, sorted, and
 * shown in a ListView with a letter side bar, a sticky section header and a text filter.
 * shownModels is the list on screen, and the section lookups, the scroll listener and the filter
 * all share it. filterContacts replaces it and the adapter's list together. If fewer than two
 * contacts load, only a toast is shown, and the adapter, lists and listeners are never set up.
 */
package com.obnoro.llb.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.adapter.AddressListAdapter;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.model.AddressListModel;
import com.velraria.utils.AddressComparator;
import com.velraria.utils.PinyinHelper;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.ClearEditText;
import com.obnoro.llb.view.SideBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sections are the char codes of the sort letters, for example 65 for 'A', rather than indexes
 * into an array of labels.
 */
public class AddressListActivity extends BaseActivity implements SectionIndexer {

    private static final String TAG = AddressListActivity.class.getSimpleName();

    private Context mContext;
    private SecondNavigationTitleView navigationView;
    ListView contactListView;
    TextView letterOverlay;
    TextView catalogTextView;
    TextView emptyView;
    SideBar sideBar;
    ClearEditText filterEdit;
    LinearLayout titleLayout;

    private PinyinHelper pinyinHelper;

    private AddressListAdapter adapter;
    private AddressComparator sortComparator;
    /**
     * The full sorted list, built once in initView. The filter always starts from it, so filtering
     * never narrows an already filtered result.
     */
    private List<AddressListModel> contactModels;
    /**
     * Either the same object as contactModels or a filtered copy, always in the adapter's current
     * order.
     */
    private List<AddressListModel> shownModels;

    /**
     * First visible row from the previous onScroll call; -1 means the first callback always
     * updates the header.
     */
    private int lastScrollPosition = -1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 2;
    private static final int STATE_ERROR = 3;
    /**
     * The column order matters: loadContacts reads the photo id at index 2 and the contact id at
     * index 3 by position.
     */
    private static final String[] CONTACT_PROJECTION = {
        Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist);
        mContext = this;
        initView();
    }

    private void initView() {
        navigationView = (SecondNavigationTitleView)findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(R.string.add_phone));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);

        contactListView = (ListView) findViewById(R.id.mobileBookLv);
        catalogTextView = (TextView)findViewById(R.id.title_layout_catalog);
        emptyView = (TextView)findViewById(R.id.title_layout_no_friends);
        sideBar = (SideBar) findViewById(R.id.sidrbar);


        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        titleLayout = (LinearLayout)findViewById(R.id.title_layout);

        pinyinHelper = PinyinHelper.getInstance();
        sortComparator = new AddressComparator();

        sideBar.setTextView(letterOverlay);
        // A touched letter scrolls the list to the first row with that letter, as the adapter
        // reports it; -1 leaves the list where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String str) {
                // The catch also absorbs an empty letter string (charAt(0) throws) and touches
                // when adapter was never set because fewer than two contacts loaded.
                try {
                    char ch = str.charAt(0);
                    int position = adapter.getPositionForSection(ch);
                    if (position != -1) {
                        contactListView.setSelection(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 联系人少于两个时，提示用户打开通讯录权限
        if (loadContacts().size() < 2) {
            ToastUtils.showShortToast("请打开通讯录权限");
        } else {
            // Section lookups index shownModels, which must stay in the same order the adapter
            // shows.
            contactModels = copyWithSortLetters(loadContacts());
            // getPositionForSection returns the first row with a letter, so the header logic
            // relies on the comparator keeping rows with the same letter next to each other.
            Collections.sort(contactModels, sortComparator);
            shownModels = contactModels;
            adapter = new AddressListAdapter(mContext, contactModels);
            contactListView.setAdapter(adapter);
            contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    // Stops before shownModels.get throws, for example when a filter leaves the
                    // list empty.
                    if (firstVisibleItem >= shownModels.size()) {
                        return;
                    }
                    // Example with letters [A, A, B] and row 1 first: section 65, nextSection 66,
                    // nextSecPosition 2, which equals 1 + 1, so the header gets pushed. On the
                    // last row nextSection is -1, and no char code equals -1, so nextSecPosition
                    // is -1 too.
                    int section = getSectionForPosition(firstVisibleItem);
                    int nextSection = firstVisibleItem + 1 < shownModels.size()
                            ? getSectionForPosition(firstVisibleItem + 1) : -1;
                    int nextSecPosition = getPositionForSection(+nextSection);
                    // The header text and margin are reset only when the first visible row
                    // changes, not on every pixel of scrolling.
                    if (firstVisibleItem != lastScrollPosition) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        // Looks up the section's first row and takes its letter, which is the
                        // current row's letter.
                        catalogTextView.setText(shownModels.get(getPositionForSection(section))
                                .getSortLetters());
                    }

                    // The next row starts a new section, so the header slides up as the bottom of
                    // the first visible child passes under it.
                    if (nextSecPosition == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();

                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                                    titleLayout.getLayoutParams();
                            if (bottom < titleHeight) {
                                // Example: a header height of 40 and a child bottom of 25 give a
                                // topMargin of -15, moving the header 15 px up.
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int)pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                // Only re-lays out when a push left a nonzero margin.
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    lastScrollPosition = firstVisibleItem;
                }
            });

            filterEdit.addTextChangedListener(new TextWatcher() {
                @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke re-runs the filter against the full list.
                    filterContacts(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Only name, phone and contact id are set on the copies; the constructor's photo argument is
     * null, so loaded bitmaps are not carried over.
     */
    private List<AddressListModel> copyWithSortLetters(List<AddressListModel> models) {
        List<AddressListModel> rlt = new ArrayList<AddressListModel>();
        for (int i = 0; i < models.size(); i++) {
            AddressListModel model = new AddressListModel(mContext, null, null, null);
            model.setName(models.get(i).getName());
            model.setPhone(models.get(i).getPhone());
            model.setContactId(models.get(i).getContactId());

            // Takes the first pinyin character uppercased, for example "zhang" gives "Z". Anything
            // outside A–Z, such as a digit or symbol, is grouped under "#".
            String pinyin = pinyinHelper.getPinyin(models.get(i).getName()).substring(0, 1).toUpperCase();
            if (pinyin.matches("[A-Z]")) {
                model.setSortLetters(pinyin.toUpperCase());
            } else {
                model.setSortLetters("#");
            }
            rlt.add(model);
        }
        return rlt;
    }

    private void filterContacts(String keyword) {
        // Clears the adapter's selection so a highlighted row doesn't carry over to a different
        // row after the list changes.
        if (adapter != null) {
            // 重置选中效果
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
        List<AddressListModel> rlt = new ArrayList<AddressListModel>();
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword shows the full list again by aliasing contactModels, not by copying
            // it.
            rlt = contactModels;
            emptyView.setVisibility(View.GONE);
        } else {
            rlt.clear();
            for (AddressListModel model : contactModels) {
                String name = model.getName();
                // A row matches if the keyword appears anywhere in the name or starts its pinyin.
                // Both checks are case-sensitive.
                if (name.indexOf(keyword.toString()) != -1 ||
                        pinyinHelper.getPinyin(name).startsWith(keyword.toString())) {
                    rlt.add(model);
                }
            }
        }
        Collections.sort(rlt, sortComparator);
        // The adapter and shownModels are switched together so that section positions computed
        // here index the rows the adapter shows.
        adapter.setList(rlt);
        shownModels = rlt;

        if (rlt.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    @Override
    public Object[] getSections() {
        // No section labels are supplied; the side bar works from sort-letter char codes instead.
        return null;
    }

    /**
     * Returns the char code of the sort letter at the position, e.g. 'A' gives 65 and '#' gives
     * 35. The position indexes the list currently shown, filtered or not.
     */
    @Override
    public int getSectionForPosition(int position) {
        return shownModels.get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        // Linear scan returning the first match, for example section 66 in [A, B, B] gives 1. It
        // returns -1 when no row has that letter, including an empty list.
        for (int i = 0; i < shownModels.size(); i++) {
            String sortStr = shownModels.get(i).getSortLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Each source has its own try, so a failed SIM query still returns the phone contacts, and the
     * reverse. Rows with an empty number are skipped, and each remaining number row becomes its
     * own model, so one contact can appear more than once. The result is unsorted.
     */
    private List<AddressListModel> loadContacts() {
        List<AddressListModel> addressListModels = new ArrayList<AddressListModel>();
        Cursor cursor = null;
        ContentResolver resolver = mContext.getContentResolver();
        try {
            cursor = resolver.query(Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long photoId = cursor.getLong(2);
                    long contactId = cursor.getLong(3);
                    int nameIdx = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    int numIdx = cursor.getColumnIndex(Phone.NUMBER);
                    String name = cursor.getString(nameIdx);
                    String phone = cursor.getString(numIdx);
                    Uri photoUri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactId);

                    if (!TextUtils.isEmpty(phone)) {
                        Bitmap contactPhoto = null;
                        // A photo is decoded only when the row has a photo id above zero, from the
                        // contact's photo stream.
                        if (photoId > 0) {
                            InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(resolver, photoUri);
                            contactPhoto = BitmapFactory.decodeStream(is);
                        }
                        AddressListModel model = new AddressListModel(mContext, name, phone, contactPhoto);
                        model.setContactId(contactId);
                        addressListModels.add(model);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Cleared so that if the SIM query throws, the finally below does not close the first
        // cursor again.
        cursor = null;
        try {
            // 读取SIM卡联系人
            cursor = resolver.query(Uri.parse("content://icc/adn"), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long photoId = cursor.getLong(2);
                    long contactId = cursor.getLong(3);
                    int nameIdx = cursor.getColumnIndex("name");
                    int numIdx = cursor.getColumnIndex("number");
                    String name = cursor.getString(nameIdx);
                    String phone = cursor.getString(numIdx);
                    Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    if (!TextUtils.isEmpty(phone)) {
                        Bitmap contactPhoto = null;
                        if (photoId > 0) {
                            InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(resolver, photoUri);
                            contactPhoto = BitmapFactory.decodeStream(is);
                        }
                        AddressListModel model = new AddressListModel(mContext, name, phone, contactPhoto);
                        model.setContactId(contactId);
                        addressListModels.add(model);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Phone contacts come first, then SIM contacts, in query order.
        return addressListModels;
    }
}
