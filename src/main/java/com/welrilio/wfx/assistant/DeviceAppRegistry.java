/*
 * Maps device models and manufacturers to DeviceAppRegistry subclasses, each of which names a
 * model and returns a SystemAppInfo for each integer type it supports. getManufacturerApps
 * gathers, for one manufacturer, every known model's infos for the requested types, with the
 * running device's model first. detectInstalledApp walks that result, checks each package and
 * class against the PackageManager, and saves the first model whose activity exists into the
 * "phone_info" preferences. getSavedModelInfo reads those preferences and starts detection once
 * per process when nothing is stored.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class DeviceAppRegistry {

	/**
	 * getManufacturerApps passes this name back into getRegistryForModel, so it must equal one of
	 * the lowercase strings matched there or that model is skipped.
	 */
	public abstract String getModelName();

	/**
	 * Returns null for a type the model does not support; getModelApps drops such types.
	 */
	public abstract SystemAppInfo getAppInfo(int type);

	/**
	 * 根据包名检查activity是否存在
	 * 
	 * @param packageName
	 *            指定包名
	 * @param activity
	 *            检查类名
	 * @return 是否存在
	 */
	public static boolean isActivityExists(Context ctx, String packageName,
			String activity) {
		// Builds an explicit intent for the package and class and asks the PackageManager to
		// resolve it; no resolved activity, or any exception, yields false.
		PackageManager packageManager = ctx.getApplicationContext()
				.getPackageManager();
		try {
			Intent intent = new Intent();
			intent.setClassName(packageName, activity);
			if (intent.resolveActivityInfo(packageManager,
					intent.getFlags()) == null) {
				return false;
			}
			Log.v("Phone", "isExitstActivityInPkg:" + "exist " + activity);
			return true;
		} catch (Exception e) {
			Log.e("Phone",
					"isExitstActivityInPkg: e:" + (e == null ? "" : e
							.getLocalizedMessage()));
			return false;
		}
	}

	/**
	 * 根据手机型号返回DeviceAppRegistry
	 */
	public static DeviceAppRegistry getRegistryForModel(String currentModel) {
		// Matching is exact and case-sensitive against lowercase model strings; any other value,
		// including null, returns null.
		DeviceAppRegistry appRegistry = null;
		if ("oppo r7".equals(currentModel)) {
			appRegistry = OppoR7Apps.getInstance();
		} else if ("oppo r9".equals(currentModel)) {
			appRegistry = OppoR9Apps.getInstance();
		} else if ("redmi note 3".equals(currentModel)) {
			appRegistry = RedmiNote3Apps.getInstance();
		} else if ("mi 4lte".equals(currentModel)) {
			appRegistry = Mi4lteApps.getInstance();
		} else if ("hi6250".equals(currentModel)) {
			appRegistry = Hi6250Apps.getInstance();
		}else if ("vivo x6a".equals(currentModel)) {
			appRegistry = VivoX6aApps.getInstance();
		}else if ("v2001a".equals(currentModel)) {
			appRegistry = V2001aApps.getInstance();
		} else if ("m1 metal".equals(currentModel)) {
			appRegistry = M1MetalApps.getInstance();
		} else if ("mx5".equals(currentModel)) {
			appRegistry = Mx5Apps.getInstance();
		} else if ("gionee s10c".equals(currentModel)) {
			appRegistry = GioneeS10cApps.getInstance();
		} else if ("oneplus a3000".equals(currentModel)) {
			appRegistry = OnePlusA3000Apps.getInstance();
		}else if ("oneplus a6000".equals(currentModel)) {
			appRegistry = OnePlusA6000Apps.getInstance();
		} else if ("nx531j".equals(currentModel)) {
			appRegistry = Nx531jApps.getInstance();
		} else if ("1503-a01".equals(currentModel)) {
			appRegistry = Model1503A01Apps.getInstance();
		} else if ("bnd-al10".equals(currentModel)) {
			appRegistry = BndAl10Apps.getInstance();
		} else if ("sm-c5010".equals(currentModel)) {
			appRegistry = SmC5010Apps.getInstance();
		}
		return appRegistry;
	}

	/**
	 * 检查指定的手机型号支持哪些指定的功能类型
	 * 
	 * @param currentModel
	 *            手机型号
	 * @param types
	 *            要查询的功能类型
	 * @return map 键为支持的功能类型，值为信息类；若 currentModel 不支持则返回null
	 */
	public static Map<Integer, SystemAppInfo> getModelApps(
			String currentModel, ArrayList<Integer> types) {
		DeviceAppRegistry registry = getRegistryForModel(currentModel);
		if (registry != null) {
			// Returns an empty map, not null, when types is null or empty or no type is supported,
			// so callers can tell an unknown model (null) from one with nothing supported (empty).
			Map<Integer, SystemAppInfo> map = new HashMap<Integer, SystemAppInfo>(
					3);
			if (types != null && !types.isEmpty()) {
				for (Integer type : types) {
					SystemAppInfo info = registry.getAppInfo(type);
					if (info != null) {
						map.put(type, info);
					}
				}
			}
			return map;
		}
		return null;
	}

  	/**
	 * 获得指定制造商旗下所有的手机型号的DeviceAppRegistry
	 * 
	 * @param manufacturer
	 *            制造商
	 * @return list
	 */
	public static ArrayList<DeviceAppRegistry> getRegistryForManufacturer(
			String manufacturer) {
		// Never returns null; an unknown or null manufacturer yields an empty list, which
		// getManufacturerApps turns into null.
		ArrayList<DeviceAppRegistry> list = new ArrayList<DeviceAppRegistry>(1);
		if ("huawei".equals(manufacturer)) {
			list.add(Hi6250Apps.getInstance());
            list.add(BndAl10Apps.getInstance());
		} else if ("vivo".equals(manufacturer)) {
			list.add(VivoX6aApps.getInstance());
		} else if ("oppo".equals(manufacturer)) {
			list.add(OppoR7Apps.getInstance());
			list.add(OppoR9Apps.getInstance());
		} else if ("xiaomi".equals(manufacturer)) {
			list.add(RedmiNote3Apps.getInstance());
			list.add(Mi4lteApps.getInstance());
		} else if ("meizu".equals(manufacturer)) {
			list.add(M1MetalApps.getInstance());
			list.add(Mx5Apps.getInstance());
		} else if ("gionee".equals(manufacturer)) {
			list.add(GioneeS10cApps.getInstance());
		} else if ("oneplus".equals(manufacturer)) {
			list.add(OnePlusA3000Apps.getInstance());
			list.add(OnePlusA6000Apps.getInstance());
		} else if ("nubia".equals(manufacturer)) {
			list.add(Nx531jApps.getInstance());
		} else if ("360".equals(manufacturer)) {
			list.add(Model1503A01Apps.getInstance());
		} else if ("samsung".equals(manufacturer)) {
			list.add(SmC5010Apps.getInstance());
		}
		return list;
	}

	/**
	 * 获得指定厂商下所有支持指定类型的手机型号，当前手机型号排在最前
	 * 
	 * @param manufacturer
	 *            制造商
	 * @param types
	 *            要查询的功能类型
	 * @return Map 键为手机型号，值为该型号支持的功能类型及信息类
	 */
	public static Map<String, Map<Integer, SystemAppInfo>> getManufacturerApps(
			String manufacturer, ArrayList<Integer> types) {
		ArrayList<DeviceAppRegistry> list = getRegistryForManufacturer(manufacturer);
		if (list == null || list.isEmpty()) {
			return null;
		}

		// LinkedHashMap keeps insertion order, so the model put first is also the first one
		// detectInstalledApp tests.
		Map<String, Map<Integer, SystemAppInfo>> map = new LinkedHashMap<String, Map<Integer, SystemAppInfo>>(
				1);
		String currentModel = PhoneInfoProvider.getModel();
		DeviceAppRegistry registryForModel = getRegistryForModel(currentModel);
		Log.d("Phone", "getAppInfoByType_Manufacturer: " + registryForModel
				+ ", " + currentModel);
		// Removing before inserting at index 0 keeps the running device's registry in the list
		// only once, at the front; it is added even when it is not in this manufacturer's list.
		if (registryForModel != null) {
			if (list.contains(registryForModel)) {
				list.remove(registryForModel);
			}
			list.add(0, registryForModel);
		}

		for (DeviceAppRegistry registry : list) {
			String model = registry.getModelName();
			Log.v("Phone", "getAppInfoByType_Manufacturer" + ": " + model);
			Map<Integer, SystemAppInfo> modelApps = getModelApps(model, types);
			// Models supporting none of the requested types are left out of the result.
			if (modelApps != null && !modelApps.isEmpty()) {
				map.put(model, modelApps);
			} else {
				Log.v("Phone", "getAppInfoByType_Manufacturer" + ": null");
			}
		}

		return map;
	}

	private static boolean detectionStarted;

	/**
	 * 检查本机厂商下各型号的应用是否存在，找到后保存型号与厂商
	 * 
	 * @param context
	 * @return 是否找到
	 */
	public static boolean detectInstalledApp(Context context) {
		String manufacturer = InstalledAppsUtil.getManufacturer(context);
		// All four types are queried together; within one model they are checked in the HashMap's
		// iteration order, not in the order added here.
		ArrayList<Integer> types = new ArrayList<Integer>(2);
		types.add(4);
		types.add(1);
		types.add(2);
		types.add(3);
		Map<String, Map<Integer, SystemAppInfo>> map = getManufacturerApps(
				manufacturer, types);
		if (map != null && !map.isEmpty()) {
			Set<Entry<String, Map<Integer, SystemAppInfo>>> entries = map
					.entrySet();
			for (Entry<String, Map<Integer, SystemAppInfo>> entry : entries) {
				String model = entry.getKey();
				Map<Integer, SystemAppInfo> modelApps = entry.getValue();
				// Stops at the first installed activity: for "oppo" with current model "oppo r9"
				// the order is R9 then R7, so an R9 match is saved even if R7 apps are present
				// too.
				if (modelApps != null && !modelApps.isEmpty()) {
					for (Entry<Integer, SystemAppInfo> infoEntry : modelApps
							.entrySet()) {
						SystemAppInfo appInfo = infoEntry.getValue();
						if (DeviceAppRegistry.isActivityExists(context,
								appInfo.getPackageName(), appInfo.getClassName())) {
							Log.v("Phone", "isExitAppInManufacturer:" + " model:"
									+ model + " manufacturer:" + manufacturer);
							DeviceAppRegistry.saveModelInfo(context,
									model, manufacturer);
							return true;
						} else {
                            Log.v("Phone", "isExitAppInManufacturer:" + " no " + model);
						}
					}
				}
			}
		}
		// Reached when the manufacturer is unknown or no listed activity resolves; nothing is
		// saved in that case.
		return false;
	}

    /**
     * @see DeviceAppRegistry#detectInstalledApp(Context)
     */
	public static void saveModelInfo(Context context, String model, String manufacturer) {
		// commit writes synchronously, so the values are readable at once by the recursive call in
		// getSavedModelInfo.
		SharedPreferences preferences = context.getSharedPreferences(
				"phone_info", Context.MODE_MULTI_PROCESS);
		preferences.edit().putString("model", model)
				.putString("manufacturer", manufacturer).commit();
	}

    /**
     * 若尚未保存任何信息，会执行一次检测，之后不再重复检测
     * 
     * @param context
     * @return [model, manufacturer]
     * @see DeviceAppRegistry#detectInstalledApp(Context)
     */
	public static String[] getSavedModelInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"phone_info", Context.MODE_MULTI_PROCESS);
		String model = preferences.getString("model", null);
		String manufacturer = preferences.getString(
				"manufacturer", null);
		// Detection runs only when both values are absent; the recursive call sees
		// detectionStarted set and returns whatever was saved, [null, null] if nothing was found.
		// The flag is static and never reset, so later calls in the same process do not retry.
		if (model == null && manufacturer == null && !detectionStarted) {
			detectionStarted = true; // invoke at most once
			detectInstalledApp(context);
			return getSavedModelInfo(context);
		}
		return new String[] { model, manufacturer };
	}
}
