/*
 * Builds and broadcasts a launcher install-shortcut intent that carries a name, an icon and a
 * target intent parsed from a URI. It returns true only once the broadcast is sent. A supplied
 * icon is scaled to a density-adjusted square and passed through a PNG round trip; with no icon, a
 * platform star resource is used instead.
 */
package inspired.marty.cagan.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ShortcutHelper
{

	/**
	 * 创建桌面快捷方式.
	 */
	public static boolean createShortcut(
			Context context, String shortcutName, String goToUri, Bitmap shortcutIcon)
	{
		boolean result = false;
		Intent shortcut = null;
		try
		{
			// Without the permission nothing is built or sent, and the result stays false.
			if (PermissionUtils.canInstallShortcut(context))
			{
				// 创建快捷方式的Intent
				shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式的名称
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
				if (shortcutIcon == null)
				{
					// 快捷方式的图标
					Intent.ShortcutIconResource iconRef = Intent.ShortcutIconResource.fromContext(
							context, android.R.drawable.btn_star_big_on);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRef);
				}
				else
				{
					DeviceScale scale = DeviceScale.getInstance(context); 
					// The base size of 64 is multiplied by the device factor: a factor of 1.5
					// gives 96 pixels per side, and the int cast drops any fraction.
					int actualSize = (int)(64.0f * scale.getScale());
					Bitmap sizedBmp = Bitmap.createScaledBitmap(
							shortcutIcon, actualSize, actualSize, true);
					byte[] imgData = toPngBytes(sizedBmp);
					// Decoding the PNG bytes produces a new bitmap, and that bitmap, not the
					// scaled one, is placed in the intent.
					Bitmap willUse = android.graphics.BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, willUse);
				}
				// 不允许重复创建
				shortcut.putExtra("duplicate", false);

				// 设置关联程序
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent.parseUri(goToUri, 0));
				context.sendBroadcast(shortcut);
				// Reached only after the broadcast is sent, so a bad URI or any other exception on
				// the way leaves the result false.
				result = true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	
	private static byte[] toPngBytes(Bitmap bitmap)
	{
		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, ms);
		return ms.toByteArray();
	}
}
