/*
 * Backs a list view with a fixed list of Json records and hands every row's view to rowFactory,
 * which may reuse convertView.
 */
package support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import app.support.Json;
import kotlin.jvm.functions.Function2;

/** A list of records whose rows are made by rowFactory(convertView, item). */
public final class PathAdapter extends BaseAdapter {
    private final List<Json> items;
    private final Function2<Object, Object, Object> rowFactory;

    public PathAdapter(List<Json> items, Function2<Object, Object, Object> rowFactory) {
        this.items = items;
        this.rowFactory = rowFactory;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids hold only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is null on first use, and rowFactory must cope with that. The cast fails
        // unless rowFactory returns a View.
        return (View) rowFactory.invoke(convertView, items.get(position));
    }
}
