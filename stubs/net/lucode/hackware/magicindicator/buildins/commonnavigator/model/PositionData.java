// Stand-in for MagicIndicator ...commonnavigator.model.PositionData (MagicIndicator is not on Maven Central): where a title
// sits inside the navigator, for indicators to draw against.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
}
