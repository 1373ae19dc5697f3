package com.mcxtzhang.indexlib.IndexBar.marker;

/**
 * Description: IndexMarker接口实现类
 */
public class IndexMarkerImpl implements IndexMarker{
}
