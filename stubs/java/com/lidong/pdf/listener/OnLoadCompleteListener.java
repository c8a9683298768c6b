/*
 * Stand-in for the PDF viewer library's load-complete listener (com.lidong.pdf.listener), which no
 * registry serves.
 */
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {
    /**
     * @param nbPages the number of pages in the loaded document
     */
    void loadComplete(int nbPages);
}
