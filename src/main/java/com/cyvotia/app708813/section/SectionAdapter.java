/*
 * Feeds the section list from the app config: the sections are copied once, at construction, into
 * a list whose indexes serve as positions and ids. getView reuses a recycled row or inflates one,
 * caching its icon and title views in a ViewHolder tag. It then sets the title and, when the
 * section names an icon, decodes it from the tabbar_images assets.
 */
package com.cyvotia.app708813.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.config.Section;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.ui.ViewHolder;
import com.cyvotia.app708813.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An ListAdapter that maps information in the AppConfig
 * into a SectionView everytime getView is called.
 */
public class SectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Section> sections;
    private Activity context;

    /**
     * Constructs a new SectionAdapter given the current app-configuration.
     * Since the SectionAdapter is a ListAdapter, this is the source
     * of information for the ListView containing the sections of the app.
     */
    public SectionAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // SectionOnClickListener builds its list the same way, so as long as the config's sections
        // do not change in between, a click position picks the section shown in that row.
        sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
    }

    public int getCount() {
        return sections.size();
    }

    public Object getItem(int i) {
        return sections.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means no row is available to recycle, so one is inflated and its child
        // lookups are stored once in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.section_entry, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.sectionIcon);
            holder.title = (TextView) view.findViewById(R.id.sectionName);
            view.setTag(holder);
        }
        else
            holder = (ViewHolder) view.getTag();

        Section entry = sections.get(i);
        holder.title.setText(entry.getSectionName());

        if(entry.getIconPath() != null) {
            String location = "tabbar_images/" + entry.getIconPath();

            InputStream in = null;
            // An IOException while opening or loading the asset is passed to ErrorHandler, the
            // image is left unchanged, and the row is still returned with its title.
            try {
                in = context.getAssets().open(location);

                Bitmap bitmap = ImageUtils.load(in);
                holder.imageView.setImageBitmap(bitmap);
            } catch (IOException ioe) {
                ErrorHandler.handleException(ioe);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch(IOException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }

        view.setTag(holder);
        return view;
    }

}
