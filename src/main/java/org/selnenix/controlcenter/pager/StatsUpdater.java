/*
 * Samples battery level, data-partition usage, RAM usage and CPU usage, and writes each into the
 * panel's text views. It then reposts itself on the panel's shared handler every 3 seconds. RAM
 * and CPU figures are also stored on the panel: ClearRamTask reads ramPercent, and CPU usage needs
 * the previous sample kept in lastCpuTotal and lastCpuActive.
 */
package org.selnenix.controlcenter.pager;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class StatsUpdater implements Runnable {
	final PagerControlPanel panel;

	StatsUpdater(PagerControlPanel panel) {
		this.panel = panel;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void run() {
		// A null receiver returns the current sticky battery intent without registering anything.
		Intent batteryIntent = panel.context.registerReceiver(
				null,
				new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(
				BatteryManager.EXTRA_LEVEL, -1);
		panel.batteryText.setText("" + level + "%");
		File path = Environment.getDataDirectory();
		StatFs stats = new StatFs(path.getPath());
		long availableBlocks = stats.getAvailableBlocksLong();
		long totalBlocks = stats.getBlockCountLong();
		// Used storage percent, with integer division: 25 available blocks of 200 gives 100 - 12 =
		// 88%.
		panel.memoryText
				.setText(100 - ((100 * availableBlocks / totalBlocks)) + "%");
		try {
			ActivityManager actManager = (ActivityManager) panel.context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			// Converted to kilobytes. With 3,000,000 KB total and 1,200,000 KB available,
			// ramPercent is 1,800,000 * 100 / 3,000,000 = 60.
			panel.totalMemory = memInfo.totalMem / 1024;
			long used = panel.totalMemory - memInfo.availMem / 1024;
			panel.ramPercent = used * 100 / panel.totalMemory;
			panel.ramText.setText(panel.ramPercent + "%");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// First line of /proc/stat: user, nice, system are active; idle, iowait, irq, softirq are added for the total.
		try {
			panel.statReader = new BufferedReader(new FileReader("/proc/stat"));
			// The split limit of 9 keeps fields 1 to 7 as separate numbers, with field 0 holding
			// the cpu label.
			panel.statFields = panel.statReader.readLine().split("[ ]+", 9);
			panel.cpuActiveTime = Long.parseLong(panel.statFields[1])
					+ Long.parseLong(panel.statFields[2])
					+ Long.parseLong(panel.statFields[3]);
			panel.cpuTotalTime = panel.cpuActiveTime + Long.parseLong(panel.statFields[4])
					+ Long.parseLong(panel.statFields[5])
					+ Long.parseLong(panel.statFields[6])
					+ Long.parseLong(panel.statFields[7]);
			panel.statReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The first run has no previous sample, so cpuUsage stays 0. After that, 30 active ticks
		// out of 120 total gives 25%.
		if (panel.lastCpuTotal != 0) {
			panel.cpuTotalDelta = panel.cpuTotalTime - panel.lastCpuTotal;
			panel.cpuActiveDelta = panel.cpuActiveTime - panel.lastCpuActive;
			panel.cpuUsage = panel.clampPercent((float) (100 * panel.cpuActiveDelta)
					/ panel.cpuTotalDelta);
		}
		panel.lastCpuTotal = panel.cpuTotalTime;
		panel.lastCpuActive = panel.cpuActiveTime;
		panel.cpuText.setText(panel.percentFormat.format(panel.cpuUsage) + "%");
		// Reposting from inside run keeps a 3-second loop that has no stop condition in this
		// class.
		PagerControlPanel.handler.postDelayed(this, 3000);
	}
}
