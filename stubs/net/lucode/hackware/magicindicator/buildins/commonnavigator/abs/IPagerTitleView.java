// Stand-in for MagicIndicator's IPagerTitleView: one title of a CommonNavigator, told when its
// page becomes or stops being the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Width of the drawn content (e.g. the text) inside the title view, in px. */
    int getContentWidth();
}
