/*
 * Geometry helpers with no shared state. getGPSDistance gives the distance in metres between two
 * latitude/longitude points on an ellipsoid. getRandomPointF picks a random point inside a box.
 * pointInView finds a view's bounds in the window and passes them to pointInRect for an inclusive
 * containment test.
 */
package com.fendevel.diary.utils;

import android.view.View;

/**
 * 一些常用的算法
 * 
 */
public class AlgorithmUtils
{
	/**
	 * Semi-major axis in metres, so getGPSDistance returns metres.
	 */
	private static final double equatorialRadius = 6378137.0; // 长半径 赤道半径
	private static final double eccentricitySquared = 0.006739496742337; // 第二偏心率的平方
	public static final double PI = 3.14159265354; // 3.14159. 
	private static final double D2R = 0.017453; // degrees to radians

	/**
	 * 计算GPS算法
	 * 
	 * @param lat1
	 * @param lon1
	 * @param lat2
	 * @param lon2
	 * @return
	 */
	public static double getGPSDistance(final double lat1, final double lon1,
			final double lat2, final double lon2)
	{
		// Equal points would make delta_sigma zero, and the azimuth step would then divide by
		// sin(0) and give NaN, so they return 0 at once.
		if (lon1 == lon2 && lat1 == lat2)
		{
			return 0;
		}
		else
		{
			double dLon = D2R * (lon1 - lon2);
			double dLat = D2R * (lat1 - lat2);
			double median_lat = D2R * ((lat1 + lat2) / 2.0);
			double meridional_radius = equatorialRadius
					* (1.0 - eccentricitySquared) // 子午线圈曲率半径
					/ Math.pow(1 - eccentricitySquared
							* Math.pow(Math.sin(median_lat), 2), 1.5);
			double radius_of_curvature = equatorialRadius
					/ Math.sqrt(1.0 - eccentricitySquared // 卯酉圈曲率半径
							* (Math.sin(median_lat) * Math.sin(median_lat)));
			// Central angle between the two points, in radians, by the haversine formula.
			double delta_sigma = 2.0 * Math.asin(Math.sqrt(Math.pow(Math
					.sin(dLat / 2.0), 2)
					+ Math.cos(D2R * lat2)
					* Math.cos(D2R * lat1)
					* Math.pow(Math.sin(dLon / 2.0), 2)));
			double azimuth = Math.asin(1.0 * Math.cos(D2R * lat2)
					* Math.sin(dLon) / Math.sin(delta_sigma));
			// Euler's formula gives the radius along the azimuth from M and N as M*N/(M sin²α + N
			// cos²α); times the central angle this is the arc length.
			double dist = meridional_radius * radius_of_curvature
					/ (Math.pow(Math.sin(azimuth), 2) * meridional_radius
							+ Math.pow(Math.cos(azimuth), 2)
							* radius_of_curvature)
					* delta_sigma;
			return dist;
		}
	}

	/**
	 * 产生一个随机的点
	 * 
	 * @param xy1
	 * @param xy2
	 * @return
	 */

	// 产生随机的坐标
	public static float[] getRandomPointF(float xy1[], float xy2[])
	{
		float x1 = xy1[0], y1 = xy1[1], x2 = xy2[0], y2 = xy2[1];
		// Each axis draws its own Math.random(), so for xy1={0,0} and xy2={10,20}, x falls in
		// [0,10) and y in [0,20).
		float point[] =
		{ (float) ((x2 - x1) * Math.random() + x1),
				(float) ((y2 - y1) * Math.random() + y1) };
		return point;
	}

	/**
	 * 检测是否在一个范围内
	 * 
	 * @param p
	 *            point
	 * @param min_p
	 *            左上角的点
	 * @param max_p
	 *            右下角的点坐标
	 * @return
	 */
	public static boolean pointInRect(float p[], float min_p[], float[] max_p)
	{
		float x = p[0], y = p[1], min_x = min_p[0], min_y = min_p[1], max_x = max_p[0], max_y = max_p[1];
		// Bounds are inclusive, and if min exceeds max on an axis, no point passes.
		boolean b = (min_x <= x && max_x >= x) && (min_y <= y && max_y >= y);
		return b;
	}
	
	/**
	 * 判断一个有大小的控件是否包含一个点
	 * 
	 * @param p
	 *            点的坐标
	 * @param view
	 *            控件
	 * @return
	 */
	public static boolean pointInView(float p[], View view)
	{
		int[] location = new int[2];
		// These are window coordinates, so p must be in the same space; the right and bottom edges
		// count as inside.
		view.getLocationInWindow(location);
		float[] min_p =
		{ location[0], location[1] };
		float[] max_p =
		{ location[0] + view.getWidth(), location[1] + view.getHeight() };
		return pointInRect(p, min_p, max_p);
	}
}
