package com.zalvavel.station.chuanyun.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * Body of the calibrate command (105), read and written as JSON by fastjson. The app reads no key
 * of it, so every key the unit sends is kept as it came (this is a JSONObject) and written back
 * unchanged.
 */
public class Calibrate extends JSONObject {
}
