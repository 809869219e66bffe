package com.dorvabex.app.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvabex.app.R;
import com.dorvabex.app.events.DeletePreviewImageEvent;
import com.dorvabex.app.network.model.ImagePreviewItem;
import com.dorvabex.app.utils.ViewHolder;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The images picked for an article, each with a delete button. The button only posts a
 * DeletePreviewImageEvent with the cell's position; the screen removes the item.
 */
public class GridViewImagePreviewAdapter extends ListAdapter<ImagePreviewItem> {
    public GridViewImagePreviewAdapter(@NonNull Activity activity, @NonNull ArrayList<ImagePreviewItem> items) {
        super(activity, items);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_image_preview, parent, false);
            // Attached once per inflated cell; the position is read from the button's tag at
            // click time, as recycled cells move.
            View btnDelete = ViewHolder.get(convertView, R.id.delete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new DeletePreviewImageEvent((Integer) v.getTag()));
                }
            });
        }
        ImageView imageView = ViewHolder.get(convertView, R.id.image);
        View btnDelete = ViewHolder.get(convertView, R.id.delete);
        btnDelete.setTag(position);
        // The image loader reads content: and file: uris as well as web addresses.
        ImageLoader.getInstance().displayImage(getItem(position).getUri().toString(), imageView);
        return convertView;
    }
}
