/*
 * Stores one safety test result as an ActiveAndroid row, each public field in the named column of
 * the TestSafe table.
 */
package com.daldato.wifimgr.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A stored Wi-Fi safety test result. testSafeLevel 0 is safe, -1 middle, anything else low.
 */
@Table(name = "TestSafe")
public class TestSafelModel extends Model {
    @Column(name = "ssid")
    public String ssid;

    @Column(name = "safe_level")
    public int safeLevel;

    @Column(name = "test_safe_level")
    public int testSafeLevel;
}
