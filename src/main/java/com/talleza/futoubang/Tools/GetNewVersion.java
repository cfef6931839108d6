/*
 * Asks the server for the latest app version and offers to open its download link. getNewVersion
 * posts a form field "data" holding {"method":"getversions","params":{}} through FxcEngine. The
 * callback checks status.code, compares the installed versionName with result.number, and then
 * either calls updateVersion or shows a toast. updateVersion shows a confirmation dialog whose
 * sure action opens the URL with an ACTION_VIEW Intent.
 */
package com.talleza.futoubang.Tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 */
public class GetNewVersion {

	public static void getNewVersion(final Context context) {

		FxcEngine engine = new FxcEngine(context, new FxcPostResult<String>(

		) {

			@Override

			public void onError(VolleyError e) {

				Toast.makeText(context, "网络连接不稳定或无网络！", Toast.LENGTH_SHORT)
						.show();

			}

			@Override

			public void getResult(String s) {

				try {

					JSONObject jsonObject = new JSONObject(s);

					JSONObject jsonstatus = jsonObject.getJSONObject("status");

					// code is compared as a string, so success needs the exact text "200"; any
					// other value shows status.msg instead.
					if (jsonstatus.getString("code").equals("200")) {

						JSONObject jsons = jsonObject.getJSONObject("result");

						String newVersion = jsons.getString("number");

						String currentVersion = context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0).versionName;

						// Only a negative result, meaning the installed version is older, leads to
						// the update prompt.
						if (FxcTools.compareVersion(currentVersion, newVersion) < 0) {

							String url = "http://" + jsons.getString("url");

							new GetNewVersion().updateVersion(context, url);

						} else {

							Toast.makeText(context, "当前已是最新版本",
									Toast.LENGTH_SHORT).show();

						}

					} else {

						Toast.makeText(context, jsonstatus.getString("msg"),
								Toast.LENGTH_SHORT).show();

					}

				} catch (JSONException e) {

					// A JSON error or a failed package lookup is only logged, and the user sees no
					// message.
					e.printStackTrace();

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

		});

		JSONObject jsonObjData = new JSONObject();

		JSONObject objs = new JSONObject();

		try {

			jsonObjData.put("method", "getversions");

			jsonObjData.putOpt("params", objs);

		} catch (JSONException e) {

			e.printStackTrace();

		}

		String url = ConstantValue.BASE_IP + ConstantValue.ACTION_Collect;

		Map<String, String> map = new HashMap<String, String>();

		map.put("data", jsonObjData.toString());

		engine.getData(url, map, Request.Method.POST);

	}

	public void updateVersion(final Context context, final String url) {

		DialogUtils.showMessageDialog(context, "发现新版本，是否立即下载",

				new DialogUtils.dialogMessageClick() {

					@Override
					public void sure() {

						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW,
								uri);
						context.startActivity(intent);

					}

				});

	}

}
