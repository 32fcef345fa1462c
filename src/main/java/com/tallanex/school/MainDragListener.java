/*
 * Drag listener that takes the main activity but keeps nothing. Drag position, open and close
 * events all do nothing.
 */
package com.tallanex.school;

import com.tallanex.school.view.DragLayout;

class MainDragListener implements DragLayout.DragListener {
    MainDragListener(MainActivity activity) {
    }

    @Override
    public void onDrag(float position) {
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }
}
