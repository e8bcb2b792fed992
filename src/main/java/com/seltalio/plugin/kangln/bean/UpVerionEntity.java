package com.seltalio.plugin.kangln.bean;

/**
 * Only named as a type by ApiService or Info; no member is read.
 */
public class UpVerionEntity {
}
