/*
 * Feeds a list view with search words in two layouts, chosen by whether the keyword is empty. With
 * no keyword, each row shows three words side by side on colored backgrounds; otherwise each row
 * shows one word. setWords stores the keyword and copies the words, and getCount, getColumnCount
 * and bindView all read the keyword again on each call, so both must be set together and the list
 * refreshed afterwards. getView reuses rows through a holder tag and hands off to bindView.
 * Tapping any word sends it to the handler given at construction as message 20020, after removing
 * any pending message with that code.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.protomodle.FacSearchWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索词列表，关键词为空时按三列展示默认的热搜词汇
 */
public class SearchWordAdapter extends BaseAdapter{

    /**
     * Holds both layouts of the shared row; bindView shows one and hides the other.
     */
    private class SearchWordViewHolder {
        public View defaultWordsLayout;
        public TextView leftWordView;
        public TextView middleWordView;
        public TextView rightWordView;
        public View hotWordsLayout;
        public TextView singleWordView;
    }

    private Context mContext = null;
    private Handler handler = null;
    private List<FacSearchWord> words = new ArrayList<FacSearchWord>();
    private String keyword;
    /**
     * Background colors cycle by word index, not row index; each entry is a #RRGGBB string that
     * Color.parseColor accepts.
     */
    private String[] colors = { "#4FCBFE", "#2ED8AB", "#F98556", "#F4D135", "#AE71F0", "#F06B96" };

    public SearchWordAdapter(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
    }

    /**
     * Keyword and words are replaced together; the adapter does not notify, so the caller must.
     */
    public void setWords(String keyword, List<FacSearchWord> words) {
        this.keyword = keyword;
        this.words.clear();
        this.words.addAll(words);
    }

    private boolean isKeywordEmpty() {
        // Both null and "" count as empty.
        return TextUtils.isEmpty(keyword) ? true : false;
    }

    public int getColumnCount() {
        return isKeywordEmpty() ? 3 : 1;
    }

    @Override
    public int getCount() {
        if (words != null && words.size() > 0) {
            // In three-column mode the row count is size/3 plus size%3, e.g. 7 words give 2 + 1 =
            // 3 rows; in one-column mode each word is a row.
            return isKeywordEmpty() ? words.size() / getColumnCount() + words.size() % getColumnCount() : words.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int index) {
        // Indexes the raw word list, not rows, and returns null past the end; bindView relies on
        // that null to blank missing cells in the last row.
        return (words != null && words.size() > index) ? words.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertview, ViewGroup parent) {
        SearchWordViewHolder holder = null;
        if (null == convertview) {
            holder = new SearchWordViewHolder();
            convertview = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_poi_word_item,null);
            holder.defaultWordsLayout = convertview.findViewById(R.id.ll_default_hot_search_words);
            holder.leftWordView = (TextView)convertview.findViewById(R.id.txt_word_left);
            holder.middleWordView = (TextView)convertview.findViewById(R.id.txt_word_middle);
            holder.rightWordView = (TextView)convertview.findViewById(R.id.txt_word_right);
            holder.hotWordsLayout = convertview.findViewById(R.id.ll_hot_search_words);
            holder.singleWordView = (TextView)convertview.findViewById(R.id.txt_search_word);
            convertview.setTag(holder);
        } else {
            holder = (SearchWordViewHolder)convertview.getTag();
        }

        bindView(convertview, index);
        return convertview;
    }

    /**
     * Reads the holder back from the row's tag, which getView sets when it inflates the row.
     */
    private void bindView(View convertview, int index) {
        final SearchWordViewHolder holder = (SearchWordViewHolder)convertview.getTag();
        if (isKeywordEmpty()) {
            holder.hotWordsLayout.setVisibility(View.GONE);
            holder.defaultWordsLayout.setVisibility(View.VISIBLE);

            // Row r covers words 3r, 3r+1 and 3r+2; row 2, for example, covers words 6, 7 and 8.
            final int firstIndex = index * getColumnCount();
            final int secondIndex = index * getColumnCount() + 1;
            final int thirdIndex = index * getColumnCount() + 2;

            FacSearchWord facFirst = null;
            if (null != getItem(firstIndex)) {
                facFirst = (FacSearchWord) getItem(firstIndex);
            }

            if (facFirst != null) {
                if (colors != null && colors.length > 0) {
                    // Word 7 gets colors[7 % 6], the second color in the list.
                    holder.leftWordView.setBackgroundColor(Color.parseColor(colors[firstIndex % colors.length]));
                }
                holder.leftWordView.setText(facFirst.name);
                holder.leftWordView.setVisibility(View.VISIBLE);
                final String word = facFirst.name;
                // A new listener replaces the previous one on each bind because rows are recycled;
                // the word is captured in a final local, so a tap sends the word shown when the
                // row was bound.
                holder.leftWordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            // Removing pending messages with this code first leaves at most one
                            // such message from these taps waiting in the queue.
                            handler.removeMessages(20020);
                            Message msg = new Message();
                            msg.what = 20020;
                            msg.obj = word;
                            handler.sendMessage(msg);
                        }
                    }
                });
            } else {
                // A missing word makes the cell INVISIBLE rather than GONE, so it keeps its width
                // and the other cells stay in their columns.
                holder.leftWordView.setText("");
                holder.leftWordView.setVisibility(View.INVISIBLE);
            }

            FacSearchWord facSecond = null;
            if (null != getItem(secondIndex)) {
                facSecond = (FacSearchWord) getItem(secondIndex);
            }

            if (facSecond != null) {
                if (colors != null && colors.length > 0) {
                    holder.middleWordView.setBackgroundColor(Color.parseColor(colors[secondIndex % colors.length]));
                }
                holder.middleWordView.setText(facSecond.name);
                holder.middleWordView.setVisibility(View.VISIBLE);
                final String word = facSecond.name;
                holder.middleWordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            handler.removeMessages(20020);
                            Message msg = new Message();
                            msg.what = 20020;
                            msg.obj = word;
                            handler.sendMessage(msg);
                        }
                    }
                });
            } else {
                holder.middleWordView.setText("");
                holder.middleWordView.setVisibility(View.INVISIBLE);
            }

            FacSearchWord facThird = null;
            if (null != getItem(thirdIndex)) {
                facThird = (FacSearchWord) getItem(thirdIndex);
            }

            if (facThird != null) {
                if (colors != null && colors.length > 0) {
                    holder.rightWordView.setBackgroundColor(Color.parseColor(colors[thirdIndex % colors.length]));
                }
                holder.rightWordView.setText(facThird.name);
                holder.rightWordView.setVisibility(View.VISIBLE);
                final String word = facThird.name;
                holder.rightWordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            handler.removeMessages(20020);
                            Message msg = new Message();
                            msg.what = 20020;
                            msg.obj = word;
                            handler.sendMessage(msg);
                        }
                    }
                });
            } else {
                holder.rightWordView.setText("");
                holder.rightWordView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.defaultWordsLayout.setVisibility(View.GONE);
            holder.hotWordsLayout.setVisibility(View.VISIBLE);

            // In one-column mode the row index is used directly as the word index.
            if (null != getItem(index)) {
                FacSearchWord fac = (FacSearchWord) getItem(index);
                holder.singleWordView.setText(fac.name);
                final String word= fac.name;
                holder.singleWordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            handler.removeMessages(20020);
                            Message msg = new Message();
                            msg.what = 20020;
                            msg.obj = word;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }

    }

}
