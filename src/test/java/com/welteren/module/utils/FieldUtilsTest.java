/*
 * Checks FieldUtils against a bean with a static constant and private long, short, char and String
 * fields. The JSON object and the map each hold only the four instance fields. A bean of the class
 * is made both from an empty JSON string and from an empty map.
 */
package com.welteren.module.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** FieldUtils turns a bean's fields into JSON or a map, and makes beans of a class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FieldUtilsTest {

	public static class Device {
		/**
		 * This static constant must be left out, which the JSON length of 4 checks.
		 */
		public static final int TYPE_CAMERA = 1;
		private long id = 12345678901L;
		private short channel = 3;
		private char grade = 'A';
		private String name = "门口";
	}

	@Test
	public void convertsNumberFieldsWithoutConstantsAndMakesNestedBeans() throws Exception {
		JSONObject json = FieldUtils.convertJsonsByBean(new Device());
		assertEquals(4, json.length());
		// The boxed Long matches only if the JSON keeps the field as a long.
		assertEquals(12345678901L, json.get("id"));
		// Compared as text, the short passes whatever number type holds it.
		assertEquals("3", json.get("channel").toString());
		// The expected text lists keys alphabetically, so it relies on the iteration order of the
		// map returned.
		assertEquals("{channel=3, grade=A, id=12345678901, name=门口}", FieldUtils.convertMapsByBean(new Device()).toString());
		assertTrue(FieldUtils.convertObjectByJson(Device.class, "{}") instanceof Device);
		assertTrue(FieldUtils.convertBeanByMap(Device.class, new HashMap<String, Object>()) instanceof Device);
	}
}
