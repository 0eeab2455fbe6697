// Stand-in for com.zhy.view.flowlayout (FlowLayout by hongyangAndroid), which no registry here serves.
// TagAdapter: the tags of a TagFlowLayout: the list of items and the view made for each;
// notifyDataChanged() makes the layout build its tag views again.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> data;
    private final List<Runnable> observers = new ArrayList<>();

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    void setOnDataChangedListener(Runnable observer) {
        observers.clear();
        if (observer != null) observers.add(observer);
    }
}
