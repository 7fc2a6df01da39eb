/*
 * Lists search results by word in the UPCIL font and can narrow them by prefix. It keeps two
 * lists: the caller's list, which it shows and rewrites while filtering, and a private copy made
 * at construction, which every filter draws from.
 */
package com.callenia.offline.englishto.urdu.dictionary.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenia.offline.englishto.urdu.dictionary.R;
import com.callenia.offline.englishto.urdu.dictionary.model.WordsUtilityClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WordMeanAdapter extends BaseAdapter {
    List<WordsUtilityClass> wordMeanResultList;
    Context wordMeanContext;
    private static LayoutInflater inflater = null;
    public static Typeface wordfontstyle;
    private ArrayList<WordsUtilityClass> wordMeanArraylist;

    public WordMeanAdapter(Context context, List<WordsUtilityClass> meaningList) {
        this.wordMeanResultList = meaningList;
        wordMeanContext = context;
        // Snapshot of the original results. Filtering never changes it, so an empty filter
        // restores every word.
        wordMeanArraylist = new ArrayList<WordsUtilityClass>();
        wordMeanArraylist.addAll(meaningList);
        inflater = (LayoutInflater) wordMeanContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wordfontstyle = Typeface.createFromAsset(wordMeanContext.getAssets(), "fonts/UPCIL.TTF");
    }

    /**
     * Matches are case-insensitive prefixes in the default locale. For example, with Apple,
     * apricot and Banana, filter("AP") keeps Apple and apricot. Because the shown list is the one
     * passed to the constructor, the caller's list changes too.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        wordMeanResultList.clear();
        if (charText.length() == 0) {
            wordMeanResultList.addAll(wordMeanArraylist);
        } else {
            for (WordsUtilityClass wordsUtilityClass : wordMeanArraylist) {
                if (wordsUtilityClass.getWord().toLowerCase(Locale.getDefault())
                        .startsWith(charText)) {

                    wordMeanResultList.add(wordsUtilityClass);
                }
            }

        }
        notifyDataSetChanged();

    }

    public int getCount() {
        return wordMeanResultList.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = new Holder();
        // A new row is inflated on every call, and the passed view is not recycled.
        View row = inflater.inflate(R.layout.wordmean_row_list, null);
        holder.tv = row.findViewById(R.id.tv_word);
        holder.tv.setTypeface(wordfontstyle);
        WordsUtilityClass data = wordMeanResultList.get(position);
        holder.tv.setText(data.getWord());
        return row;
    }

    public class Holder {
        TextView tv;
    }

}
