/*
 * Keeps a user-drawn stroke as geographic points on a map and redraws it either as a closed,
 * filled shape or as an open line with half-disc end caps. showOverlay converts the screen points
 * to GeoPoints and records pixel and E6 bounding boxes, the centre and the shape type. Each draw
 * projects the GeoPoints back to pixels, so the figure follows panning and zooming.
 * getSearchGeoPoints renders the figure into an off-screen bitmap and samples a grid of at most
 * three by three cell centres inside the pixel box, keeping those that land on drawn pixels.
 * showOverlay must run before draw or any query, because it sets the map view and the bounds.
 */
package com.melrirel.hoteldroid.mapc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import java.util.ArrayList;

//定制覆盖物
public class MapcCoverOverlay extends Overlay {

	private Canvas canvas;
	private MapView mapView;

	private boolean ondraw = false;
	private boolean actdown = false;

	Point startP = new Point(0, 0);
	Point secondP = new Point(0, 0);
	Point lastP = new Point(0, 0);
	Point endP = new Point(0, 0);

	/**
	 * 0 means the stroke ends near its start and is drawn closed and filled. 1 means an open line
	 * with end caps. translatetoGeoPoint sets it.
	 */
	private int drawType = 0;

	/**
	 * Stroke points in geographic form; reInitBefDraw projects them back to pixels on each use.
	 */
	ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();

	/**
	 * getSearchGeoPoints reuses this result list and clears it at the start of each call, so a
	 * list it returned earlier changes on the next call.
	 */
	ArrayList<GeoPoint> geos = new ArrayList<GeoPoint>();

	GeoPoint centerP = new GeoPoint(0, 0);

	int jd = 0;

	Path path;
	Paint paint;

	public MapcCoverOverlay() {
		path = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
		jd = 0;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		this.canvas = canvas;
		this.mapView = mapView;
		reInitBefDraw();
		if (drawType == 0) {
			path.lineTo(startP.x, startP.y);//使封闭
		}
		paint.setColor(MapcParam.DRAW_COLOR);
		if (drawType == 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(MapcParam.CLOSE_DEGE_WIDTH);
			paint.setAlpha(MapcParam.CLOSE_EDGE_ALPHA);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(MapcParam.CLOSE_INNER_ALPHA);
			paint.setStrokeWidth(MapcParam.CLOSE_INNER_WIDTH);
			canvas.drawPath(path, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(MapcParam.UNCLOSE_DEGE_WIDTH);
			paint.setAlpha(MapcParam.UNCLOSE_EDGE_ALPHA);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(MapcParam.UNCLOSE_INNER_WIDTH);
			paint.setAlpha(MapcParam.UNCLOSE_INNER_ALPHA);
			canvas.drawPath(path, paint);
			drawArc(canvas);
		}
	}

	/**
	 * Projects each geo point to pixels and rebuilds the path from them. It also refreshes startP
	 * (first point), secondP (second), lastP (second to last) and endP (last), which drawArc uses
	 * to orient the caps. With an empty list, endP becomes (0,0).
	 */
	private void reInitBefDraw() {
		Point tempP = new Point(0, 0);
		for (int i = 0; i < geoPoints.size(); i++) {
			mapView.getProjection().toPixels(geoPoints.get(i), tempP);
			if (i == 0) {
				path.reset();
				path.moveTo(tempP.x, tempP.y);
				startP.x = tempP.x;
				startP.y = tempP.y;
			} else {
				path.lineTo(tempP.x, tempP.y);
			}
			if (i == 1) {
				secondP.x = tempP.x;
				secondP.y = tempP.y;
			}
			if (i == geoPoints.size() - 2) {//注意点的数量如果少于两个时会有问题
				lastP.x = tempP.x;
				lastP.y = tempP.y;
			}
		}
		endP.x = tempP.x;
		endP.y = tempP.y;
		if (drawType == 0) {
			path.lineTo(startP.x, startP.y);//使封闭
		}
	}

	/**
	 * Draws the current path into a new ARGB bitmap the size of the map view, with the same paint
	 * settings as draw. Pixels the figure covers end up non-zero and the rest stay fully
	 * transparent. The path is not rebuilt here, so reInitBefDraw has to run first, as it does in
	 * getSearchGeoPoints.
	 */
	public Bitmap getOverlayBitmap() {
		int w = mapView.getWidth();
		int h = mapView.getHeight();
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas();
		ca.setBitmap(bm);
		paint.setColor(MapcParam.DRAW_COLOR);
		if (drawType == 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(MapcParam.CLOSE_DEGE_WIDTH);
			paint.setAlpha(MapcParam.CLOSE_EDGE_ALPHA);
			ca.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(MapcParam.CLOSE_INNER_ALPHA);
			paint.setStrokeWidth(MapcParam.CLOSE_INNER_WIDTH);
			ca.drawPath(path, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(MapcParam.UNCLOSE_DEGE_WIDTH);
			paint.setAlpha(MapcParam.UNCLOSE_EDGE_ALPHA);
			ca.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(MapcParam.UNCLOSE_INNER_WIDTH);
			paint.setAlpha(MapcParam.UNCLOSE_INNER_ALPHA);
			ca.drawPath(path, paint);
			drawArc(ca);
		}

		return bm;
	}

	public void showOverlay(MapView mapview, ArrayList<Point> points) {
		mapView = mapview;
		translatetoGeoPoint(points);
	}

	// 获得中心点经纬度
	public GeoPoint getCenter() {
		return centerP;
	}

	/**
	 * Returns the grid points that lie inside the figure, followed by one extra GeoPoint built
	 * from the number of those points and a radius in kilometres. When no cell centre falls on the
	 * figure, it returns the centre and then a GeoPoint built from 1 and getDistance().
	 */
	@SuppressWarnings("deprecation")
	public ArrayList<GeoPoint> getSearchGeoPoints() {

		geos.clear();
		reInitBefDraw();
		Bitmap bp = getOverlayBitmap();

		final double PARAM_A = 0.7072135785007072;
		final int PARAM_LINENUM = 3;

		// 相对方向
		GeoPoint a = mapView.getProjection().fromPixels(sminX, sminY);
		GeoPoint b = mapView.getProjection().fromPixels(smaxX, sminY);
		GeoPoint c = mapView.getProjection().fromPixels(sminX, smaxY);
		GeoPoint d = mapView.getProjection().fromPixels(smaxX, smaxY);
		int horizonalNum;
		// The column count is the box width in km divided by PARAM_A, rounded down, at least 1 and
		// capped at PARAM_LINENUM. For example, 2.4 gives 2 columns and 5.0 gives 3.
		int tempH = getDownIntFromDouble(MapcParam.distanceByLngLat(a, b)
				/ 1000.0 / PARAM_A);
		if (tempH > PARAM_LINENUM) {
			horizonalNum = PARAM_LINENUM;
		} else {
			horizonalNum = tempH;
		}
		int verticalNum;
		int tempV = getDownIntFromDouble(MapcParam.distanceByLngLat(a, c)
				/ 1000.0 / PARAM_A);
		if (tempV > PARAM_LINENUM) {
			verticalNum = PARAM_LINENUM;
		} else {
			verticalNum = tempV;
		}

		// Half a cell in pixels. For example, a 300 px wide box with 3 columns gives halfCellX 50, so
		// the centres sit at +50, +150 and +250.
		int halfCellX = (smaxX - sminX) / (horizonalNum * 2);
		int halfCellY = (smaxY - sminY) / (verticalNum * 2);
		// Search radius in km, measured from the first cell centre to corner a and rounded up to
		// at least 1. All cells are the same size, so this one measurement is used for every
		// point.
		int dis = 1;

		Point tempP = new Point();
		for (int i = 0; i < horizonalNum; i++) {
			for (int j = 0; j < verticalNum; j++) {
				tempP.x = sminX + (i * 2 + 1) * halfCellX;
				tempP.y = sminY + (j * 2 + 1) * halfCellY;
				if (i == 0 && j == 0) {
					GeoPoint tempG = mapView.getProjection().fromPixels(tempP.x, tempP.y);
					double len = MapcParam.distanceByLngLat(a, tempG) / 1000.0;
					dis = getUpIntFromDouble(len);
				}
				// A cell centre is kept only if it falls on a non-transparent pixel of the figure
				// bitmap.
				if (filtPoint(tempP, bp)) {
					GeoPoint tempG = mapView.getProjection().fromPixels(tempP.x, tempP.y);
					geos.add(tempG);
				}
			}
		}

		if ((geos.size()) != 0) {
			GeoPoint tempG = new GeoPoint(geos.size(), dis);
			geos.add(tempG);
		} else {
			GeoPoint tempG = getCenter();
			geos.add(tempG);
			tempG = new GeoPoint(1, getDistance());
			geos.add(tempG);
		}

		return geos;
	}

	/**
	 * True when p lies inside the bitmap and its pixel value is not 0. For an open line, this
	 * means the centre must fall on the stroke or on an end cap.
	 */
	private boolean filtPoint(Point p, Bitmap bitmap) {

		if (p.x < 0 || p.x >= bitmap.getWidth() || p.y < 0
				|| p.y >= bitmap.getHeight()) {
			return false;
		}

		int color = bitmap.getPixel(p.x, p.y);
		if (color == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Rounds up with a floor of 1: 0.4 gives 1, 2.0 gives 2, 2.1 gives 3.
	 */
	private int getUpIntFromDouble(double d) {
		// 向上取整，最小为1
		if (d < 1) {
			return 1;
		} else {
			int di = (int) d;
			if (di < d) {
				di++;
			}
			return di;
		}
	}

	/**
	 * Keeps the integer part with a floor of 1: for example, 0.4 gives 1 and 2.7 gives 2.
	 */
	private int getDownIntFromDouble(double d) {
		// 获得数据中的整数部分，最小为1
		if (d < 1) {
			return 1;
		} else {
			int di = (int) d;
			if (di > d) {
				di--;
			}
			return di;
		}
	}

	// 获取当前绘制区域所对应的半径
	public int getDistance() {
		double len = MapcParam.distanceByLngLat(new GeoPoint(maxX, maxY),
				new GeoPoint(minX, minY));
		len = 1.0 * len / 1000 / 2.0;
		int res = 0;
		if (len < 1.0) {
			res = 1;
		} else {
			res = (int) len;
			if (res < len) {
				res++;
			}
		}
		MLog.log("MapcCouverOverlay getDistance:dis:" + res);
		return res;
	}

	// 获取纬度跨度
	public int getSpanlat() {
		// E6 span enlarged by 20 percent; for example, a span of 10000 gives 12000. getSpanlng
		// enlarges by 10 percent instead.
		return (int) ((maxX - minX) * 1.2);
	}

	public int getSpanlng() {
		return (int) ((maxY - minY) * 1.1);
	}

	/**
	 * E6 bounding box of the stroke, with X for latitude and Y for longitude, plus the pixel
	 * bounding box (s prefix). translatetoGeoPoint sets both.
	 */
	int maxX, maxY, minX, minY;
	int smaxX, smaxY, sminX, sminY;

	/**
	 * Draws a filled half disc of radius 30 px at each end of an open line. The start cap's
	 * 180-degree sweep begins at getAngle of startP and secondP minus 90, brought into 0..359 by
	 * adding 360 when negative. The end cap uses endP and lastP in the same way.
	 */
	private void drawArc(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);

		int angle = MapcParam
				.getAngle(startP.x, startP.y, secondP.x, secondP.y);
		angle -= 90;
		if (angle < 0)
			angle += 360;
		Rect rec = new Rect(startP.x - 30, startP.y - 30, startP.x + 30,
				startP.y + 30);
		canvas.drawArc(new RectF(rec), angle, 180, true, paint);

		angle = MapcParam.getAngle(endP.x, endP.y, lastP.x, lastP.y) - 90;
		if (angle < 0)
			angle += 360;
		Rect rec1 = new Rect(endP.x - 30, endP.y - 30, endP.x + 30,
				endP.y + 30);
		canvas.drawArc(new RectF(rec1), angle, 180, true, paint);
	}

	// 将点数据转换为经纬度数据
	private void translatetoGeoPoint(ArrayList<Point> points) {
		// Replaces any previous stroke. The first point seeds both bounding boxes, and later
		// points only widen them.
		geoPoints.clear();
		for (int i = 0; i < points.size(); i++) {
			Point tempP = points.get(i);
			GeoPoint tempG = mapView.getProjection().fromPixels(tempP.x,
					tempP.y);
			geoPoints.add(tempG);

			// 获取坐标值
			if (i == 0) {
				sminX = smaxX = tempP.x;
				sminY = smaxY = tempP.y;
				minX = maxX = tempG.getLatitudeE6();
				minY = maxY = tempG.getLongitudeE6();
			} else {
				if (tempP.x > smaxX) {
					smaxX = tempP.x;
				}
				if (tempP.x < sminX) {
					sminX = tempP.x;
				}
				if (tempP.y > smaxY) {
					smaxY = tempP.y;
				}
				if (tempP.y < sminY) {
					sminY = tempP.y;
				}

				if (tempG.getLatitudeE6() > maxX)
					maxX = tempG.getLatitudeE6();
				if (tempG.getLatitudeE6() < minX)
					minX = tempG.getLatitudeE6();

				if (tempG.getLongitudeE6() > maxY)
					maxY = tempG.getLongitudeE6();
				if (tempG.getLongitudeE6() < minY)
					minY = tempG.getLongitudeE6();
			}

		}

		// 计算中心坐标
		centerP.setLatitudeE6((maxX + minX) / 2);
		centerP.setLongitudeE6((maxY + minY) / 2);

		// 计算是封闭区域还是线形
		startP.x = points.get(0).x;
		startP.y = points.get(0).y;
		endP.x = points.get(points.size() - 1).x;
		endP.y = points.get(points.size() - 1).y;
		int dx = startP.x - endP.x;
		dx = Math.abs(dx);
		int dy = (startP.y - endP.y);
		dy = Math.abs(dy);
		if (dx + dy > MapcParam.CLOSE_FIGURE_GAP) {
			drawType = 1;
		} else {
			drawType = 0;
		}
	}

}
