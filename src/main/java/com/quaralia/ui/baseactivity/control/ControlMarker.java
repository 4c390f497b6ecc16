package com.quaralia.ui.baseactivity.control;

/**
 * 标记接口
 */

public interface ControlMarker {
}
