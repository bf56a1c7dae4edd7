package info.prilevan.networksearchpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Utils.DatabaseHelper;
import info.prilevan.networksearch.BaseActivity;
import info.prilevan.networksearch.config.AppSettings;
import info.prilevan.networksearch.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Draws scanned hosts around a central access point. Connector lines go into a bitmap used as the
 * background, and icons and labels are added as child views.
 */
public class LogActivity extends BaseActivity {

	static int extraOffsetDp = 23;

	int hubRadiusDp = 25;
	int ringGapDp   = 50;
	int startOffsetDp = 75;
	int bottomMarginDp = 100;
	int nodeSpacingDp  = 55;
	int labelOffsetDp  = 40;
	int defaultWidth   = 480;
	int defaultHeight  = 800;
	int lineInsetDp    = 25;
	int textOffsetDp   = 13;
	int topIconOffsetDp   = 30;
	int topLabelOffsetDp  = 80;
	int leftOffsetDp      = 70;

	// Scaled integer values (set in onCreate)
	int hubRadius, horizontalStep, initialSpacing, bottomMargin;
	int lineInset, nodeSpacing, textOffset, labelOffset;
	int topIconY, topLabelY, leftRowX;
	int screenWidth, screenHeight;

	// Drawing state
	Canvas canvas;
	Paint linePaint;

	// Layout positions
	int rightCursorX;   // X for top-row nodes
	int rightLineX;     // X-start for top-row lines
	int bottomIconX;    // X for bottom-row nodes
	int bottomLineX;    // X-start for bottom-row lines
	int leftIconX;      // X of the last bottom-row node
	int previousLineX;  // Track previous line position

	// Slot availability flags
	boolean topSlotFree   = true;
	boolean bottomSlotFree = true;
	boolean sideSlotFree  = true;

	// Always add center host on first pass
	boolean centerLabelPending = true;

	// Relative container for added views
	RelativeLayout rootLayout;

	private ArrayList<HostBean> hosts = null;
	private DatabaseHelper database;

	// Current host being laid out
	int hostIndex = 0;

	String centerLabel;
	String centerType;

	// Screen geometry
	Display display;
	float density;

	public LogActivity() {
		super("LogActivity");
	}

	/**
	 * Hosts are placed in this order: the top row until its line start reaches the screen width,
	 * then the bottom row the same way, then one right-side slot, then one left-side slot. Any
	 * further hosts are not drawn.
	 */
	private void layoutNodes() {
		hostIndex = hosts.size();

		// Always draw the center label the first time
		if (centerLabelPending && centerLabel != null) {
			TextView centerText = new TextView(this);
			centerText.setText(centerLabel);
			centerText.setTextColor(Color.parseColor("#000000"));
			centerText.setX(display.getWidth() / 2 - labelOffset - textOffset);
			centerText.setY(display.getHeight() / 2 + labelOffset - textOffset);
			rootLayout.addView(centerText);
			centerLabelPending = false;
		}

		if (hosts != null && !hosts.isEmpty()) {
			for (int i = 0; i < hosts.size(); i++) {
				HostBean host = hosts.get(i);
				// The access point is already drawn in the center, so its host entry is skipped.
				if (host.ipAddress.equals(centerLabel)) continue; // skip center duplicate

				// Top row
				if (rightLineX < display.getWidth()) {
					ImageView icon = new ImageView(this);
					loadHostIcon(i, icon);

					Log.d("aaa", "" + (icon.getLayoutParams() == null));
					icon.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
					Log.d("aaa", "" + (icon.getLayoutParams() == null));

					icon.setX(rightCursorX);
					icon.setY(topIconY);
					rootLayout.addView(icon);

					// Every connector ends at the screen center, where the router icon sits.
					canvas.drawLine(rightLineX - lineInset, leftRowX,
							display.getWidth() / 2, display.getHeight() / 2,
							linePaint);

					TextView hostLabel = new TextView(this);
					hostLabel.setText(host.ipAddress);
					hostLabel.setTextColor(Color.parseColor("#000000"));
					hostLabel.setX(rightCursorX - textOffset);
					hostLabel.setY(topLabelY);
					rootLayout.addView(hostLabel);

					// Advances the cursors: next icon = previous line start + nodeSpacing, next
					// line start = icon + horizontalStep. At density 1 on a 480 px width, the line
					// starts are 75, 180, 285, 390, then 495 ends the row after four hosts.
					rightCursorX = rightLineX + nodeSpacing;
					rightLineX = rightCursorX + horizontalStep;

				} // Bottom row
				else if (bottomLineX < display.getWidth()) {
					ImageView icon = new ImageView(this);
					icon.setDrawingCacheEnabled(true);
					loadHostIcon(i, icon);

					icon.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));

					icon.setX(bottomIconX);
					icon.setY(display.getHeight() - bottomMargin);
					rootLayout.addView(icon);

					canvas.drawLine(bottomLineX - lineInset,
							display.getHeight() - topLabelY,
							display.getWidth() / 2, display.getHeight() / 2,
							linePaint);

					TextView hostLabel = new TextView(this);
					hostLabel.setText(host.ipAddress);
					hostLabel.setTextColor(Color.parseColor("#000000"));
					hostLabel.setX(bottomIconX - textOffset);
					hostLabel.setY(display.getHeight() - horizontalStep - textOffset);
					rootLayout.addView(hostLabel);

					// Remembers the last bottom-row icon x, because the right-side slot reuses it.
					previousLineX = bottomLineX;
					leftIconX = bottomIconX;
					bottomIconX = bottomLineX + nodeSpacing;
					bottomLineX = bottomIconX + horizontalStep;

				} // Right side
				else if (topSlotFree) {
					ImageView icon = new ImageView(this);
					loadHostIcon(i, icon);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));

					icon.setX(leftIconX);
					icon.setY(display.getHeight() / 2 - hubRadius);
					rootLayout.addView(icon);

					canvas.drawLine(leftIconX,
							display.getHeight() / 2,
							display.getWidth() / 2, display.getHeight() / 2,
							linePaint);

					TextView hostLabel = new TextView(this);
					hostLabel.setText(host.ipAddress);
					hostLabel.setTextColor(Color.parseColor("#000000"));
					hostLabel.setX(leftIconX - textOffset);
					hostLabel.setY(display.getHeight() / 2 + hubRadius - textOffset);
					rootLayout.addView(hostLabel);

					// Only one host ever takes this slot.
					topSlotFree = false;

				} // Left side
				else if (bottomSlotFree) {
					ImageView icon = new ImageView(this);
					loadHostIcon(i, icon);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));

					icon.setX(hubRadius);
					icon.setY(display.getHeight() / 2 - hubRadius);
					rootLayout.addView(icon);

					canvas.drawLine(leftRowX,
							display.getHeight() / 2,
							display.getWidth() / 2, display.getHeight() / 2,
							linePaint);

					TextView hostLabel = new TextView(this);
					hostLabel.setText(host.ipAddress);
					hostLabel.setTextColor(Color.parseColor("#000000"));
					hostLabel.setX(hubRadius - textOffset);
					hostLabel.setY(display.getHeight() / 2 + hubRadius - textOffset);
					rootLayout.addView(hostLabel);

					bottomSlotFree = false;
					// Only one host takes this slot. Once it is used, every later host is skipped.
					sideSlotFree = false;
				}
			}
		}
	}

	public void loadCenterLabel() {
		centerLabel = NetworkUtils.getAccessPointAddress(this);
		centerType = "AP";
	}

	public void loadHostIcon(int hostIndex, ImageView imageView) {
		HostBean host = this.hosts.get(hostIndex);

		int defaultRes = R.drawable.ic_devices_default;

		// The device's own address and the access point get role icons unless a stored image
		// exists.
		if (host.ipAddress.equals(NetworkUtils.getDeviceIpAddress(this))) {
			defaultRes = R.drawable.ic_option_anroid_phone;
		} else if (host.ipAddress.equals(NetworkUtils.getAccessPointAddress(this))) {
			defaultRes = R.drawable.ic_option_accesspoint;
		}

		String base64Image = AppSettings.getDeviceImage(host.ipAddress);

		// A stored image is Base64-decoded and replaces the role icon.
		if (!base64Image.equals("")) {
			byte[] decodedString = Base64.decode(base64Image.getBytes(), Base64.DEFAULT);
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(
					decodedString, 0, decodedString.length));
		} else {
			imageView.setImageResource(defaultRes);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree_view);

		this.hosts = getIntent().getParcelableArrayListExtra("hosts");
		rootLayout = (RelativeLayout) findViewById(R.id.rect);

		database = new DatabaseHelper(getApplicationContext());

		density = getResources().getDisplayMetrics().density;
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Converts dp to px, rounding to nearest. For example, 25 dp at density 1.5 is 37.5 +
			// 0.5 = 38 px.
			hubRadius = (int)(hubRadiusDp * density + 0.5f);
			horizontalStep = (int)(ringGapDp * density + 0.5f);
			initialSpacing = (int)(startOffsetDp * density + 0.5f);
			bottomMargin   = (int)(bottomMarginDp * density + 0.5f);
			lineInset      = (int)(lineInsetDp * density + 0.5f);
			nodeSpacing    = (int)(nodeSpacingDp * density + 0.5f);
			textOffset     = (int)(textOffsetDp * density + 0.5f);
			labelOffset    = (int)(labelOffsetDp * density + 0.5f);
			topIconY       = (int)(topIconOffsetDp * density + 0.5f);
			topLabelY      = (int)(topLabelOffsetDp * density + 0.5f);
			leftRowX       = (int)(leftOffsetDp * density + 0.5f);

		screenWidth  = display.getWidth();
		screenHeight = display.getHeight();

			linePaint = new Paint();
			linePaint.setColor(Color.parseColor("#000000"));

		// Init canvas
		Bitmap bitmapCanvas = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmapCanvas);
		canvas.drawColor(Color.parseColor("#888888"));

		// Initialize layout cursors
		rightCursorX = hubRadius;
		rightLineX   = initialSpacing;
		bottomIconX  = hubRadius;
		bottomLineX  = initialSpacing;

		ImageView centerRouter = new ImageView(this);
		centerRouter.setImageResource(R.drawable.r5);
		centerRouter.setX(display.getWidth() / 2 - labelOffset);
		centerRouter.setY(display.getHeight() / 2 - labelOffset*2);
		rootLayout.addView(centerRouter);

		// Set canvas as background of rootLayout for lines
		rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmapCanvas));

		// Must run before layoutNodes, which uses centerLabel for the center text and to skip the
		// duplicate host.
		loadCenterLabel();

		layoutNodes();
	}
}
