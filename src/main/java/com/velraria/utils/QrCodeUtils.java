/*
 * Encodes text into a QR code bitmap with ZXing, optionally draws a logo scaled to a fifth of the
 * code's width over its centre, and writes the result as a JPEG file. saveQrCode builds the
 * pixels, calls addLogo, then compresses to the output path, and any failure in these steps
 * surfaces as a false return.
 */
package com.velraria.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 二维码生成工具
 */
public class QrCodeUtils
{
	public static final String HOME_URL = "http://www.qrhome.example/"; // 网址
	
	/**
	 * 生成二维码（可附带logo）并以JPEG格式保存到文件
	 * @param matrix 内容
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param logo 图标
	 * @param outPath 保存路径
	 * @return 是否保存成功
	 */
	public static boolean saveQrCode(String matrix, final int width, final int height,
			Bitmap logo, String outPath)
	{
		// Null or empty content skips encoding and returns false.
		if (matrix != null && !"".equals(matrix))
		{
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// UTF-8 lets non-ASCII text encode; level H is the highest error-correction level
			// ZXing offers.
			hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
			FileOutputStream out = null;
			Bitmap bitmap = null;
			try
			{
				BitMatrix bitmap_matrix = new QRCodeWriter().encode(matrix,
						BarcodeFormat.QR_CODE, width, height, hints);
				// Pixels are stored row-major: with width 200, module (x=3, y=2) lands at index
				// 2*200+3 = 403, matching the stride passed to setPixels.
				int[] qrCodeDatas = new int[width * height];
				for (int y = 0; y < height; y++)
				{
					for (int x = 0; x < width; x++)
					{
						if (bitmap_matrix.get(x, y))
						{
							qrCodeDatas[y * width + x] = Color.BLACK;
						}
						else
						{
							qrCodeDatas[y * width + x] = Color.WHITE;
						}
					}
				}
				
				bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				bitmap.setPixels(qrCodeDatas, 0, width, 0, 0, width, height);
				if (logo != null)
				{
					// addLogo returns a new bitmap, or null if drawing failed, which the null
					// check before compress turns into false.
					bitmap = addLogo(bitmap, logo);
				}
				
				out = new FileOutputStream(outPath);
				if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
				{
					return true;
				}
				else
				{
					return false;
				}
				
			}
			catch (WriterException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs on every exit, including after return true, so the bitmap is recycled and
				// the stream closed only once compress has finished.
				if (bitmap != null)
				{
					bitmap.recycle();
				}
				
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 默认将二维码的1/5大小的logo添加到二维码上
	 * @param qrBitmap 要添加logo的二维码图片
	 * @param logoBitmap logo图
	 * @return
	 */
	private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap)
	{
		if (qrBitmap == null)
		{
			return null;
		}
		
		if (logoBitmap == null)
		{
			return qrBitmap;
		}
		
		// 二维码图片的宽高
		int qrBitmapWidth = qrBitmap.getWidth();
		int qrBitmapHeight = qrBitmap.getHeight();
		// logo图片的宽高
		int qrLogoWidth = logoBitmap.getWidth();
		int qrLogoHeight = logoBitmap.getHeight();
		
		// A zero-sized code yields null, while a zero-sized logo just returns the code unchanged.
		if (qrBitmapWidth == 0 || qrBitmapHeight == 0)
		{
			return null;
		}
		if (qrLogoWidth == 0 || qrLogoHeight == 0)
		{
			return qrBitmap;
		}
		
		// 计算缩放比例，以二维码的1/5计算，默认二维码都是正方形的
		float scaleSize = (qrBitmapWidth) * 1.0f / 5 / qrLogoWidth;
		Bitmap tempBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight,
				Config.ARGB_8888);
		try
		{
			Canvas canvas = new Canvas(tempBitmap);
			canvas.drawBitmap(qrBitmap, 0, 0, null);
			// scaleSize is codeWidth / 5 / logoWidth: a 500-pixel code and 200-pixel logo give
			// 0.5, so the logo draws 100 pixels wide; scaling about the centre keeps it centred,
			// since its unscaled span 150 to 350 maps to 200 to 300.
			canvas.scale(scaleSize, scaleSize, qrBitmapWidth / 2, qrBitmapHeight / 2);
			float conX = (qrBitmapWidth - qrLogoWidth) / 2;
			float conY = (qrBitmapHeight - qrLogoHeight) / 2;
			canvas.drawBitmap(logoBitmap, conX, conY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		catch (Exception e)
		{
			e.getStackTrace();
			// A drawing failure returns null rather than a partly drawn bitmap.
			tempBitmap = null;
		}
		
		return tempBitmap;
	}
}
