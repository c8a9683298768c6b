/*
 * Stand-in for the PDF viewer library's page-change listener (com.lidong.pdf.listener), which no
 * registry serves.
 */
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    /**
     * @param page      the page now shown, counted from 1
     * @param pageCount the number of pages in the document
     */
    void onPageChanged(int page, int pageCount);
}
