package com.cyvotia.app708813.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.config.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * An onClickListener that registers the correct
 * activity for the clicked section to work with
 * the HistorySystem.
 *
 */
public class SectionOnClickListener implements AdapterView.OnItemClickListener {
    protected Activity source;
    private List<Section> sections;
    private View adView;

    /**
     * @param source The base Activity for which sections are being hosted.
     * @param ad The ad view to refresh on each click, or null.
     */
    public SectionOnClickListener(Activity source, View ad) {
        this.source = source;
        // This list is built the same way as in SectionAdapter, so the click position indexes the
        // same section as the row shown.
        sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
        adView = ad;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        SlidingDrawer drawer = (SlidingDrawer) source.findViewById(R.id.slider);
        // The drawer is closed only when the source layout has one.
        if (drawer != null) {
            drawer.close();
        }

        if(adView != null)
        {
            SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
        }

        Section section = sections.get(position);

        goToSection(section, position);
    }

    /**
     * The default action goes through the history system, which requires source to be a
     * BaseActivity, or the cast fails.
     */
    protected void goToSection(Section section, int position){
        int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
        SystemManager.getInstance().getHistorySystem().go((BaseActivity)source, section.getUrl(), section.getSectionName(), type);
    }
}
