package com.quaralia.ejs.controller;

/**
 * 标记接口
 */
public interface ChooserMarker {
}
