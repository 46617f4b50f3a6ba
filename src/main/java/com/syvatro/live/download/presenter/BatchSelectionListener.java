package com.syvatro.live.download.presenter;

/**
 * Adds per-item check and uncheck callbacks to selection events.
 */
public interface BatchSelectionListener extends SelectionListener {
    /**
     * 选中
     * @param pos 选中数据的位置
     */
    void   onItemChecked(int pos);

    /**
     * 取消选中
     * @param pos 取消选中的位置
     */
    void  onItemUnchecked(int pos);

}
