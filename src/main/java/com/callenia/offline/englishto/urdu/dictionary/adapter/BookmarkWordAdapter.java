/*
 * Backs the bookmark list, showing each bookmarked word in the bundled UPCIL font with an
 * unbookmark button. A tap on that button clears the word's bookmark value in the database through
 * a new DatabaseHelper, removes the word from the list the adapter was given, and refreshes the
 * view.
 */
package com.callenia.offline.englishto.urdu.dictionary.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.offline.englishto.urdu.dictionary.R;
import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;
import com.callenia.offline.englishto.urdu.dictionary.model.WordsUtilityClass;

import java.util.List;

public class BookmarkWordAdapter extends BaseAdapter {
    List<WordsUtilityClass> bookmarkResultList;
    Context bookmarkContext;
    /**
     * The static inflater and typeface are replaced each time an adapter is constructed, so every
     * instance uses the most recently created ones.
     */
    private static LayoutInflater inflater = null;
    public static Typeface wordfontstyle;
    private DatabaseHelper myDatabase;

    public BookmarkWordAdapter(Context context, List<WordsUtilityClass> bookmarkList) {
        this.bookmarkResultList = bookmarkList;
        bookmarkContext = context;
        inflater = (LayoutInflater) bookmarkContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wordfontstyle = Typeface.createFromAsset(bookmarkContext.getAssets(), "fonts/UPCIL.TTF");
    }

    @Override
    public int getCount() {
        return bookmarkResultList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the word, so the entry has to be read from
        // bookmarkResultList.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder = new Holder();
        // Each call inflates a new row and ignores the recycled view passed in, so a Holder is
        // never reused.
        final View row = inflater.inflate(R.layout.bookmark_row_list, null);
        holder.tv = row.findViewById(R.id.tv_word);
        holder.tv.setTypeface(wordfontstyle);
        holder.unbookmark = row.findViewById(R.id.unbookmark);
        WordsUtilityClass data = bookmarkResultList.get(position);
        holder.tv.setText(data.getWord());
        holder.unbookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //unbookmark word from list
                removeData(bookmarkResultList.get(position).getId());
                bookmarkResultList.remove(position);
                notifyDataSetChanged();
            }
        });
        return row;
    }

    public class Holder {
        TextView tv;
        ImageView unbookmark;
    }

    private void removeData(long id) {
        myDatabase = new DatabaseHelper(bookmarkContext);
        // Writing 0 marks the word as not bookmarked, the opposite of the 1 written from the
        // meaning dialog in MainActivity.
        myDatabase.updateBookMark(id, 0);
        Log.d("data removed", "data Removed");
    }
}
