// Stand-in for FancyCoverFlowAdapter (the FancyCoverFlow library's adapter base; not served here): the base
// of adapters handed to FancyCoverFlow; subclasses make each item's view in getCoverFlowItem.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the item view itself, with convertView as the reusable view; the library wraps
        // each item in a FancyCoverFlowItemWrapper.
        return getCoverFlowItem(position, convertView, parent);
    }
}
