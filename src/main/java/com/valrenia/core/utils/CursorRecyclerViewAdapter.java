/*
 * Base RecyclerView adapter whose items are the rows of a Cursor. Subclasses implement
 * bindViewHolder, which receives the cursor already moved to the row being bound. A dataValid flag
 * and an observer on the current cursor keep the list in step: cursor changes and invalidations
 * refresh it on the main thread. swapCursor replaces the cursor and hands back the old one;
 * changeCursor does the same and closes the old one.
 */
package com.valrenia.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;
    private Context context;
    /**
     * Index of the "_id" column, or -1 with no cursor. The constructor uses getColumnIndex, which
     * gives -1 if the column is missing, while swapCursor throws in that case.
     */
    private int rowIdColumn;
    private DataSetObserver observer;
    /**
     * False with no cursor or after the cursor is invalidated; getItemCount then reports 0 rows.
     */
    private boolean dataValid;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.dataValid = cursor != null;
        this.rowIdColumn = dataValid ? this.cursor.getColumnIndex("_id") : -1;
        this.observer = new NotifyingDataSetObserver();
        if (this.cursor != null)
            this.cursor.registerDataSetObserver(observer);

    }
    /**
     * Called only after the cursor has been moved to the holder's position.
     */
    public abstract void bindViewHolder(VH holder, Cursor cursor);

    @Override
    public int getItemCount() {
        if(dataValid && cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // A position the cursor can't move to, for example past the end, yields id 0 instead of
        // throwing.
        if(dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Throws rather than binding rows from a missing or invalidated cursor.
        if(!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if(!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindViewHolder(holder, cursor);
    }

    public void changeCursor(Cursor cursor) {
        // The old cursor is closed only when a swap really happened; passing the current cursor
        // returns null, so it stays open.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the same cursor is a no-op and returns null, so changeCursor never closes
        // the cursor still in use.
        if(newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        // Unregistering first stops the old cursor's notifications from reaching this adapter
        // after the swap.
        if(oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }
        this.cursor = newCursor;
        if(this.cursor != null) {
            if (observer != null)
                this.cursor.registerDataSetObserver(observer);
            // Throws IllegalArgumentException if the new cursor lacks "_id"; by then the cursor
            // field and observer have already switched to it.
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }
    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            // dataValid changes at once, but notifyDataSetChanged is posted to the main looper, so
            // it runs on the main thread whichever thread delivers the callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
