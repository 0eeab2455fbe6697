package com.valrenia.core.activities.gamification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Base adapter allowing to create a responsive grid of items. The {@code getView} method has been overridden to create a table using a {@link android.widget.LinearLayout linear layout}.<br/> This base
 * adapter will recycle linear layout and item views.<br/> In order to use this base adapter, extend it as you would extend a {@link android.widget.BaseAdapter base adapter}, override {@link
 * #createItemView(int, android.view.View, android.view.ViewGroup)} (a specialized version of {@code getView} and {@link #getItemCount()}, which should have the same meaning than {@link
 * android.widget.Adapter#getCount()}.
 */
public abstract class ListAsGridBaseAdapter extends BaseAdapter {

    /**
     * Number of columns in the resulting grid.
     */
    private int columns;

    /**
     * Cache the context to create layouts and items.
     */
    private Context context;

    /**
     * Normal constructor, just like for base adapters.
     *
     * @param context: your Context.
     */
    public ListAsGridBaseAdapter(final Context context) {
        this.context = context;
        this.columns = 1;
    }

    /**
     * @return The number of columns in the resulting grid.
     */
    public final int getColumns() {
        return columns;
    }

    /**
     * Set the number of columns in the resulting grid.
     *
     * @param columns the number of wanted columns.
     */
    public final void setColumns(int columns) {
        this.columns = columns;
        notifyDataSetChanged();
    }

    /**
     * @return The number of rows in the resulting grid: 'number of items' / 'number of columns', rounded up.
     */
    @Override
    public final int getCount() {
        // Number of rows is items divided by columns, rounded up. Example: 7 items in 2 columns
        // gives ceil(3.5) = 4 rows. 0 items gives 0 rows.
        return (int) Math.ceil(getItemCount() * 1f / getColumns());
    }

    /**
     * Each row is made of a liner layout. Items which are on the last row, and which should not be displayed are set as invisible.
     *
     * @param row     the row to print.
     * @param view    the existing view, if available.
     * @param viewGrp the parent view group.
     * @return the view representing this row.
     */
    @Override
    public final View getView(int row, final View view, final ViewGroup viewGrp) {
        LinearLayout layout = null;
        int containerWidth = 0;
        // Each cell gets an equal share of the parent width. Before the parent is laid out,
        // getWidth() is 0, so every cell starts at width 0.
        if (viewGrp != null) containerWidth = viewGrp.getWidth() / this.columns;
        else if (view != null) containerWidth = view.getWidth() / this.columns;
        // A row is built from scratch only when no recycled row view is offered; otherwise the
        // existing row's children are rebound.
        if (view == null) layout = createRow(row, viewGrp, containerWidth);
        else {
            layout = (LinearLayout) view;
            bindRow(row, viewGrp, layout, containerWidth);
        }
        return layout;
    }

    /**
     * Returns 1 for the last row when there are several columns and that row is only partly filled, otherwise 0.
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 marks only the last row, and only when columns > 1 and that row is partly empty.
        if (getColumns() == 1) return 0;
        if (getItemCount() % getColumns() != 0) {
            if (position == getCount() - 1) return 1;
            else return 0;
        } else return 0;
    }

    /**
     * Always return 2 because we must take into account the fact that the last row might be the first one AND the last one.
     *
     * @return 2, even if {@code getItemViewType()} returns 0.
     */
    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0 and 1), even when a list uses only
        // type 0.
        return 2;
    }

    /**
     * Create all the views for a row and allocate them to the corresponding positions in the row.
     *
     * @param row          the row to print.
     * @param viewGrp      the parent view group.
     * @param itemWidth    the computed item width.
     * @return the linear layout representing an entire row.
     */
    private LinearLayout createRow(int row, final ViewGroup viewGrp, final int itemWidth) {
        LinearLayout layout;
        layout = new LinearLayout(this.context);
        // backgroundRes starts at -1, so no background is set unless the value is made positive.
        if (this.backgroundRes > 0) layout.setBackgroundResource(this.backgroundRes);
        // Padding is split evenly across columns and taken off each cell. Example: 300 px cells
        // with 20 px of total padding in 2 columns gives 300 - 10 = 290 px.
        int actualItemWidth = itemWidth - (layout.getPaddingLeft() + layout.getPaddingRight()) / this.columns;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int col = 0; col < this.columns; col++) {
            View view = null;
            int containerPos = (this.columns * row) + col;
            // Creating the item view which should appear at (row, col).
            if (containerPos < getItemCount()) {
                // For instantiating a new view.
                view = createItemView(containerPos, view, viewGrp);
                // For recycling.
                view.setVisibility(View.VISIBLE);
                // Called a second time with the view just created, so the subclass binds data into
                // it through its recycling path.
                createItemView(containerPos, view, viewGrp);
            } else {
                // Item which should not appear
                view = new View(this.context);
                // Empty cells in the last row stay INVISIBLE rather than GONE, so they still take
                // up their width and the real items keep their column alignment.
                view.setVisibility(View.INVISIBLE);
            }

            // Add view to layout.
            layout.addView(view);

            // Adapt width.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // getLayoutParams() is expected to be non-null here, which relies on addView having
            // assigned default params just above.
            params.width = actualItemWidth;
            view.setLayoutParams(params);
        }
        return layout;
    }

    /**
     * Simply re-use the child views (creating them if necessary) and use the create item view there.
     *
     * @param row          the row to print.
     * @param viewGrp      the parent view group.
     * @param layout       the layout to bind the content for the given row.
     * @param itemWidth    the computed item width.
     */
    private void bindRow(int row, final ViewGroup viewGrp, LinearLayout layout, final int itemWidth) {
        int actualItemWidth = itemWidth - (layout.getPaddingLeft() + layout.getPaddingRight()) / this.columns;
        for (int col = 0; col < this.columns; col++) {
            int containerPos = (this.columns * row) + col;
            View view = layout.getChildAt(col);
            // Adds a blank child if the recycled row has fewer children than there are columns.
            if (view == null) {
                view = new View(this.context);
                layout.addView(view);
            }
            // Adapt width.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = actualItemWidth;
            view.setLayoutParams(params);

            if (containerPos < getItemCount()) {
                view.setVisibility(View.VISIBLE);
                // A different view returned by the subclass replaces the child in the row.
                View itemView = createItemView(containerPos, view, viewGrp);
                if (itemView != view) {
                    layout.removeViewAt(col);
                    layout.addView(itemView, col);
                    ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
                    itemParams.width = actualItemWidth;
                    itemView.setLayoutParams(itemParams);
                    itemView.setVisibility(View.VISIBLE);
                }
            } else {
                // Item which should not appear
                view.setVisibility(View.INVISIBLE);
            }
        }
        while (layout.getChildCount() > this.columns) layout.removeViewAt(this.columns);
    }

    /**
     * Does the same thing as {@code getView()} would, but restrict the total amount of views that might be returned according to the number of items (returned by {@code getItemCount()}) and number of
     * columns available ({@code getColumns()}) and take the position in the container into account. --> row = pos / columns if the pos-th item should appear at (row, col).
     *
     * @param pos     the position in the container.
     * @param view    the existing view corresponding.
     * @param viewGrp the parent view group.
     * @return the view at the given position.
     */
    protected abstract View createItemView(int pos, View view, final ViewGroup viewGrp);

    /**
     * @return the number of items to display in this grid.
     */
    public abstract int getItemCount();

    /**
     * A value of -1 or 0 means no row background.
     */
    private int backgroundRes = -1;
}
