package com.lanronia.powersql.plan.ui.icons;

import com.lanronia.powersql.plan.ui.ExplainPlanUIPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Static image cache that counts consumers for images handed out through the URL, descriptor and
 * decorator paths. The caches are plain HashMaps; only registerConsumer and unregisterImage
 * synchronize.
 */
public final class ETIconManager {

	private static Map<URL, Image> urlImageMap = new HashMap<URL, Image>();
	private static Map<ImageDescriptor, Image> descriptorImageMap = new HashMap<ImageDescriptor, Image>();
	private static Map<String, Image> classImageMap = new HashMap<String, Image>();
	private static Map<String, Image> pluginImageFileMap = new HashMap<String, Image>();

	private static Map<Image, HashMap<Image, Image>> imageToDecoratorMap = new HashMap<Image, HashMap<Image, Image>>();
	private static Map<Image, HashMap<Image, Image>> imageToLeftDownDecoratorMap = new HashMap<Image, HashMap<Image, Image>>();

	/**
	 * The number of callers holding each image. unregisterImage disposes the image once the count
	 * is one or absent.
	 */
	private static Map<Image, Integer> consumers = new HashMap<Image, Integer>();

	// Static class and should not be instantiated
	private ETIconManager() {
	}

	/**
	 * Returns a cached Image object for the given {@link ETSharedImageEnum
	 * image}.
	 *
	 * @param image
	 *            the given shared image
	 * @return the cached Image object for the given {@link ETSharedImageEnum
	 *         image}
	 * @see Image
	 * @see ETSharedImageEnum
	 */
	public static Image getSharedCachedImage(ETSharedImageEnum image) {
		IETImageInfo imageInfo = ExplainPlanUIPlugin.getSharedImageInfo(image);
		// Only a null imageInfo reaches the catch below, because getPluginImage turns its own
		// failures into null.
		try {
			// Get the imageFile from imageInfo and create an image with it
			return getPluginImage(ExplainPlanUIPlugin.getDefault(),
					imageInfo.getImageFile());
		} catch (NullPointerException e) {
			// A null URL yields JFace's missing-image descriptor, and its image is cached and
			// counted like any other.
			return getImage(ImageDescriptor.createFromURL(null));
		}
	}

	/**
	 * Returns a cached Image object for the given {@link ETSharedImageEnum
	 * image}.
	 *
	 * @param imageName
	 *            the given shared image
	 * @return the cached Image object for the given {@link ETSharedImageEnum
	 *         image}
	 * @see Image
	 * @see ETSharedImageEnum
	 */
	public static Image getSharedCachedImage(String imageName) {
		Image sharedImage = null;
		try {
			ETSharedImageEnum image = ETSharedImageEnum.getEnum(imageName);
			sharedImage = getSharedCachedImage(image);
		} catch (IllegalArgumentException e) {
			return getImage(ImageDescriptor.createFromURL(null));
		}
		return sharedImage;
	}

	/**
	 * Returns a cached {@link ImageDescriptor image descriptor} for the given
	 * {@link ETSharedImageEnum image}.
	 *
	 * @param image
	 *            the given shared image
	 * @return the cached {@link ImageDescriptor image descriptor} for the given
	 *         {@link ETSharedImageEnum image}
	 * @see ImageDescriptor
	 * @see ETSharedImageEnum
	 */
	public static ImageDescriptor getSharedCachedImageDescriptor(
			ETSharedImageEnum image) {
		IETImageInfo imageInfo = ExplainPlanUIPlugin.getSharedImageInfo(image);
		// Only a null imageInfo reaches the catch, because getPluginImageDescriptor handles its
		// own failures.
		try {
			// Get the imageFile from imageInfo and create an image with it
			return getPluginImageDescriptor(ExplainPlanUIPlugin.getDefault(),
					imageInfo.getImageFile());
		} catch (NullPointerException e) {
			return ImageDescriptor.createFromURL(null);
		}
	}

	/**
	 * Returns a cached {@link ImageDescriptor image descriptor} for the given
	 * {@link ETSharedImageEnum image}.
	 *
	 * @param imageName
	 *            the given shared image
	 * @return the cached {@link ImageDescriptor image descriptor} for the given
	 *         {@link ETSharedImageEnum image}
	 * @see ImageDescriptor
	 * @see ETSharedImageEnum
	 */
	public static ImageDescriptor getSharedCachedImageDescriptor(String imageName) {
		ImageDescriptor sharedImage;
		try {
			ETSharedImageEnum image = ETSharedImageEnum.getEnum(imageName);
			sharedImage = getSharedCachedImageDescriptor(image);
		} catch (IllegalArgumentException e) {
			return ImageDescriptor.createFromURL(null);
		}
		return sharedImage;
	}

	public static Image getPluginImage(String name) {
		return getPluginImage(ExplainPlanUIPlugin.getDefault(), name);
	}

	/**
	 * Returns an image known to the given plugin.
	 *
	 * @param plugin
	 *            the given plugin
	 * @param name
	 *            the name of the image to return
	 * @return the image known to the given plugin.
	 * @see Image
	 * @see Plugin
	 */
	public static Image getPluginImage(Plugin plugin, String name) {
		// Backslashes become the platform separator, so icons\a.gif becomes icons/a.gif outside
		// Windows. A null name stays null.
		String imagePath = formatImagePath(name);
		Image image = null;

		// Every failure below ends in a null return rather than an exception. This includes a null
		// URL from an unready bundle or an unknown name.
		try {
			URL url = getPluginImageURL(plugin, imagePath);
			// A disposed cache entry is reloaded and replaced instead of being returned.
			if (urlImageMap.containsKey(url) && !urlImageMap.get(url).isDisposed()){
				image = urlImageMap.get(url);
				// Each call counts one consumer, hit or miss, and the caller balances it with
				// unregisterImage.
				registerConsumer(image);
			}
			else {
				InputStream is = url.openStream();
				try {
					image = getImage(is);
					urlImageMap.put(url, image);
					registerConsumer(image);
				} finally {
					// Closed even when decoding throws; the outer catch then turns the failure
					// into null.
					is.close();
				}
			}
		} catch (Throwable t) {
			// Not critical.
			return null;
		}

		return image;
	}

	private static String formatImagePath(String name) {
		return StringUtils.replace(name, "\\", File.separatorChar+"");
	}

	/**
	 * Returns an ImageDescriptor image descriptor known to the given plugin.
	 *
	 * @param plugin
	 *            the given plugin
	 * @param name
	 *            the name of the image to return
	 * @return an ImageDescriptor image descriptor known to the given plugin.
	 * @see Image
	 * @see Plugin
	 */
	public static ImageDescriptor getPluginImageDescriptor(Plugin plugin,
			String name) {
		// Unlike getPluginImage, the name is used without separator conversion, and nothing is
		// cached or counted. A null URL gives the missing-image descriptor.
		ImageDescriptor desc = null;
		URL url;
		try {
			url = getPluginImageURL(plugin, name);
			desc = ImageDescriptor.createFromURL(url);
		} catch (Throwable t) {
			// Not critical.
			desc = ImageDescriptor.createFromURL(null);
		}

		return desc;
	}

	public static ImageDescriptor getPluginImageDescriptor(String name) {
		return getPluginImageDescriptor(ExplainPlanUIPlugin.getDefault(), name);
	}

	/**
	 * Looks in the bundle first, then tries the name as an absolute URL. Returns null when the
	 * bundle is not ready or both lookups fail; other exceptions propagate.
	 */
	private static URL getPluginImageURL(Plugin plugin, String name)
			throws Exception {
		Bundle bundle = plugin.getBundle();
		if (!isBundleReady(bundle)) {
			return null;
		}

		URL url = findURL(bundle, name);
		if (url == null) {
			try {
				url = new URL(name);
			} catch (MalformedURLException e) {
				return null;
			}
		}

		return url;
	}

	/**
	 * Returns an image known to the given plugin with the path to the given
	 * imageFile.
	 *
	 * @param pluginClass
	 *            the given plugin
	 * @param imageFile
	 *            the path of the image file to return
	 * @return the image known to the given plugin with the path of the given
	 *         imageFile.
	 * @see Image
	 * @see Plugin
	 */
	public static Image getPluginImage(Class<? extends Plugin> pluginClass,
			String imageFile) {
		// Key example: "a.B|icons/x.gif". Images here are not counted, so unregisterImage never
		// frees them.
		String key = pluginClass.getName() + "|" + imageFile;
		Image image = pluginImageFileMap.get(key);
		if (image == null) {
			InputStream is = pluginClass.getClassLoader().getResourceAsStream(
					imageFile);
			// A missing resource returns null and caches nothing, so the next call looks again.
			if (is != null) {
				image = new Image(null, is);
				pluginImageFileMap.put(key, image);
				try {
					is.close();
				} catch (IOException e) {
					// The image is already built.
				}
			}
		}
		return image;
	}

	private static Image getImage(InputStream is) {
		Display disp = Display.getCurrent();
		ImageData data = new ImageData(is);
		try {
			is.close();
		} catch (IOException e) {
			// The image data is already read.
		}
		// A mask is built only when the data has a positive transparent pixel index; otherwise the
		// data is used as is.
		if (data.transparentPixel > 0) {
			return new Image(disp, data, data.getTransparencyMask());
		}
		return new Image(disp, data);
	}

	/**
	 * Returns a new cached Image object for the given
	 * {@link ImageDescriptor image descriptor}.
	 *
	 * @param descriptor
	 *            the given image descriptor
	 * @return the image cached Image object for the given
	 *         {@link ImageDescriptor image descriptor}.
	 * @see Image
	 * @see ImageDescriptor
	 */
	public static Image getImage(ImageDescriptor descriptor) {
		// A null descriptor gives null and counts nothing.
		if (descriptor == null)
			return null;
		Image image = descriptorImageMap.get(descriptor);
		// The cache is keyed by descriptor equality, and a disposed entry is recreated in place.
		if (image == null || image.isDisposed()) {
			image = descriptor.createImage();
			descriptorImageMap.put(descriptor, image);
		}
		registerConsumer(image);
		return image;
	}

	/**
	 * Returns a new cached image given the name of the image and
	 * {@link Class class} of the object associated with the image.
	 *
	 * @param clazz
	 *            the class of the object associated with the image.
	 * @param path
	 *            the name of the image
	 * @return the cached image for the given class and path.
	 * @see Image
	 */
	public static Image getImage(Class<? extends Object> clazz, String path) {
		// The key is the class name, "|" and the path. These images are not counted, and only
		// disposeImages frees them.
		String key = clazz.getName() + "|" + path;
		Image image = classImageMap.get(key);

		if (image == null) {
			// A leading slash means a class-loader root path, which ClassLoader takes without the
			// slash, so "/icons/a.gif" becomes "icons/a.gif". Other paths resolve relative to the
			// package of clazz. The length test keeps charAt off an empty path.
			if (path.length() > 0 && path.charAt(0) == '/') {
				String newPath = path.substring(1, path.length());
				image = getImage(clazz.getClassLoader().getResourceAsStream(
						newPath));
			} else {
				image = getImage(clazz.getResourceAsStream(path));
			}
			classImageMap.put(key, image);
		}
		return image;
	}

	/**
	 * Returns an {@link ImageDescriptor image descriptor} for the given class
	 * and path.
	 *
	 * @param clazz
	 *            the given class
	 * @param path
	 *            the path of the image file to return
	 * @return the {@link ImageDescriptor image descriptor} for the given class
	 *         and path.
	 * @see Image
	 * @see ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(
			Class<? extends Object> clazz, String path) {
		return ImageDescriptor.createFromFile(clazz, path);

	}

	/**
	 * Returns an {@link ImageDescriptor image descriptor} for the given path.
	 *
	 * @param path
	 *            the path of the image file
	 * @return the {@link ImageDescriptor image descriptor} for the given path.
	 * @see Image
	 * @see ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		try {
			return ImageDescriptor.createFromURL(new java.io.File(path).toURL());
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Draws the decorator at the bottom-right, inset one pixel: a 16x16 base with an 8x8 decorator
	 * puts it at (7, 7). The result is cached per base and decorator and counted on every call.
	 */
	public static Image decorateImage(Image baseImage, Image decorator) {
		HashMap<Image, Image> decoratedMap = imageToDecoratorMap.get(baseImage);
		if (decoratedMap == null) {
			decoratedMap = new HashMap<Image, Image>();
			imageToDecoratorMap.put(baseImage, decoratedMap);
		}
		Image result = decoratedMap.get(decorator);
		if (result == null || result.isDisposed()) {
			ImageData bid = baseImage.getImageData();
			ImageData did = decorator.getImageData();
			// The result takes the base size, so a decorator larger than the base starts at a
			// negative offset and is clipped.
			result = new Image(Display.getCurrent(), bid.width, bid.height);
			GC gc = new GC(result);
			gc.drawImage(baseImage, 0, 0);
			gc.drawImage(decorator, bid.width - did.width - 1, bid.height
					- did.height - 1);
			// Released at once, since the GC holds its own native handle.
			gc.dispose();
			decoratedMap.put(decorator, result);
		}
		registerConsumer(result);
		return result;
	}

	/**
	 * Decorates the base image with the decorator image. This way  of decorating the image
	 * is suitable for status images. The status image will be painted  at the left down corner
	 *  of the base image.
	 *
	 * @param baseImage the base image
	 * @param decorator the decorator image
	 * @return decorated image
	 */
	public static Image decorateImageLeftDownCorner(Image baseImage,
			Image decorator) {
		HashMap<Image, Image> decoratedMap = imageToLeftDownDecoratorMap.get(baseImage);
		if (decoratedMap == null) {
			decoratedMap = new HashMap<Image, Image>();
			imageToLeftDownDecoratorMap.put(baseImage, decoratedMap);
		}
		Image result = decoratedMap.get(decorator);

		if (result == null || result.isDisposed()) {
			ImageData bid = baseImage.getImageData();
			ImageData did = decorator.getImageData();

			result = new Image(Display.getCurrent(), bid.width, bid.height);
			GC gc = new GC(result);
			gc.drawImage(baseImage, 0, 0);
			// Scales the whole decorator into the lower-left quadrant. Both destination sides are
			// half the base width, so a 16x16 base gets an 8x8 decorator at (0, 8).
			gc.drawImage(decorator, 0, 0, did.width, did.height, 0,
					bid.height/2, bid.width/2, bid.width/2);
			gc.dispose();
			decoratedMap.put(decorator, result);
		}
		registerConsumer(result);
		return result;
	}

	/**
	 * A null image is ignored, and the first registration sets the count to 1.
	 */
	public static synchronized void registerConsumer(Image img) {
		if (img == null) {
			return;
		}
		Integer clients = consumers.get(img);
		consumers.put(img, clients == null ? 1 : clients + 1);
	}

	public static synchronized void unregisterImage(Image img) {
		// One remaining consumer, or an image never counted, means dispose now. The disposed image
		// stays in its cache map, which is why the lookups test isDisposed and rebuild it.
		int count = consumers.get(img) == null ? 0 : consumers.get(img);
		if (count <= 1) {
			disposeImage(img);
			consumers.remove(img);
		} else {
			consumers.put(img, count - 1);
		}
	}

	/**
	 * Releases each entry once, then empties the list so it cannot be released again. The list
	 * must therefore allow clear().
	 */
	public static void unregisterImages(List<Image> images) {
		for (Iterator<Image> i = images.iterator(); i.hasNext();) {
			Image img = i.next();
			unregisterImage(img);
		}
		images.clear();
	}

	/**
	 * Disposes the image wherever it sits in the decorator, URL and descriptor caches but leaves
	 * the map entries in place. The class and plugin-file caches are not touched here; only
	 * disposeImages frees those.
	 */
	private static void disposeImage(Image image) {
		List<HashMap<Image, Image>> decoratedMaps = new ArrayList<HashMap<Image, Image>>(imageToDecoratorMap.values());
		decoratedMaps.addAll(imageToLeftDownDecoratorMap.values());
		for (Iterator<HashMap<Image, Image>> i = decoratedMaps.iterator(); i.hasNext();) {
			HashMap<Image, Image> decoratedMap = i.next();
			for (Iterator<Image> j = decoratedMap.values().iterator(); j.hasNext();) {
				Image img = j.next();
				if (img.equals(image)) {
					img.dispose();
					img = null;
				}
			}
		}
		for (Iterator<Image> i = urlImageMap.values().iterator(); i.hasNext();) {
			Image img = i.next();
			if (image.equals(img)) {
				img.dispose();
				img = null;
			}
		}
		for (Iterator<Image> i = descriptorImageMap.values().iterator(); i.hasNext();) {
			Image img = i.next();
			if (image.equals(img)) {
				img.dispose();
				img = null;
			}
		}
	}

	/**
	 * Disposes every image in all six caches regardless of counts, then clears maps and counts. A
	 * later unregisterImage on an old image then sees zero. This method is not synchronized.
	 */
	public static void disposeImages() {
		List<HashMap<Image, Image>> decoratedMaps = new ArrayList<HashMap<Image, Image>>(imageToDecoratorMap.values());
		decoratedMaps.addAll(imageToLeftDownDecoratorMap.values());
		for (Iterator<HashMap<Image, Image>> i = decoratedMaps.iterator(); i.hasNext();) {
			HashMap<Image, Image> decoratedMap = i.next();
			for (Iterator<Image> j = decoratedMap.values().iterator(); j.hasNext();) {
				Image img = j.next();
				if (img != null && !img.isDisposed()) {
					img.dispose();
					img = null;
				}
			}
		}
		imageToDecoratorMap.clear();
		imageToLeftDownDecoratorMap.clear();

		for (Iterator<Image> i = urlImageMap.values().iterator(); i.hasNext();) {
			Image img = i.next();
			if (img != null && !img.isDisposed()) {
				img.dispose();
				img = null;
			}
		}
		urlImageMap.clear();

		for (Iterator<Image> i = classImageMap.values().iterator(); i.hasNext();) {
			Image img = i.next();
			if (img != null && !img.isDisposed()) {
				img.dispose();
				img = null;
			}
		}
		classImageMap.clear();

		for (Iterator<Image> i = descriptorImageMap.values().iterator(); i.hasNext();) {
			Image img = i.next();
			if (img != null && !img.isDisposed()) {
				img.dispose();
				img = null;
			}
		}
		descriptorImageMap.clear();

		for (Iterator<Image> i = pluginImageFileMap.values().iterator(); i.hasNext();) {
			Image img = i.next();
			if (img != null && !img.isDisposed()) {
				img.dispose();
				img = null;
			}
		}
		pluginImageFileMap.clear();

		consumers.clear();
	}

	private static boolean isBundleReady(Bundle bundle) {
		if (bundle == null || !isBundleReady(bundle.getState()))
			return false;

		return true;
	}

	/**
	 * Bundle states are single bits, so the mask accepts resolved, starting, stopping or active
	 * bundles. Installed or uninstalled bundles yield no URL.
	 */
	private static boolean isBundleReady(int bundleState) {
		if ((bundleState & (Bundle.RESOLVED | Bundle.STARTING | Bundle.STOPPING | Bundle.ACTIVE)) != 0)
			return true;

		return false;
	}

	public static URL findURL(Bundle bundle, String path) {
		// Returns null when the path is not in the bundle. The null override map lets path
		// variables take the running platform's values.
		return FileLocator.find(bundle, new Path(path), null);
	}
}
