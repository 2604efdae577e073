/*
 * Picks the foreground app by scanning the process directories under /proc and choosing the
 * process with the lowest oom_score that passes a chain of filters. For each numeric directory it
 * reads cgroup, cmdline, oom_score_adj and oom_score through readFile, and an IOException skips
 * that process. When no process qualifies, or the winner matches one of the listed Google
 * packages, it returns HomeLauncher instead of a package name.
 */
package org.selnenix.controlcenter.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class ForegroundAppFinder {


    public static String findForegroundPackage() {



        int lowestOomScore = Integer.MAX_VALUE;
        String foregroundProcess = null;
        ArrayList<String> packages = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }

            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }


            try {
                String cgroup = readFile(String.format("/proc/%d/cgroup", pid));
                String[] lines = cgroup.split("\n");

                // Only processes whose cgroup file has exactly two lines are considered; the
                // second line must end with the pid, and the first must not name the background
                // group.
                if (lines.length != 2) {
                    continue;
                }

                String cpuSubsystem = lines[0];
                String cpuAccountSubsystem = lines[1];

                if (!cpuAccountSubsystem.endsWith(Integer.toString(pid))) {
                    continue;
                }

                if (cpuSubsystem.endsWith("bg_non_interactive")) {
                    continue;
                }


                String cmdline = readFile(String.format("/proc/%d/cmdline", pid));
                // A colon in the command line marks a secondary process of an app, so only main
                // processes remain besides the listed exclusions.
                if (cmdline.contains("com.android.systemui")
                        || cmdline.contains("android.process.media")
                        || cmdline.contains("com.google.process.gapps")
                        || cmdline.contains(":")) {
                    continue;
                }


                // For a line such as 2:cpuacct:/uid_10123/pid_4567, the third colon field is
                // /uid_10123/pid_4567, its second slash field is uid_10123, and the result is uid
                // 10123.
                int uid = Integer.parseInt(cpuAccountSubsystem.split(":")[2].split("/")[1].replace("uid_", ""));


                if(uid >= 1000 && uid <= 1038){
                    continue;
                }


                int appId = uid - 10000;

                // split the uid into user id and app id
                int userId = 0;
                // For uid 1010123, appId starts at 1000123, and ten subtractions leave appId 123
                // with userId 10.
                while (appId > 100000) {
                    appId -= 100000;
                    userId++;
                }

                if (appId < 0) {
                    continue;
                }


                File oomScoreAdj = new File(String.format("/proc/%d/oom_score_adj", pid));
                if (oomScoreAdj.canRead()) {
                    int oomAdj = Integer.parseInt(readFile(oomScoreAdj.getAbsolutePath()));
                    // Only processes whose score adjustment is exactly zero survive; if the file
                    // can't be read, this check is skipped.
                    if (oomAdj != 0) {
                        continue;
                    }
                }

                // keep the process with the lowest oom score
                int oomscore = Integer.parseInt(readFile(String.format("/proc/%d/oom_score", pid)));
                if (oomscore < lowestOomScore) {
                    // packages only grows when a new lowest score is found, so it stays empty
                    // exactly when no process qualified.
                    packages.add(cmdline);
                    lowestOomScore = oomscore;
                    foregroundProcess = cmdline;
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }




        if (foregroundProcess == null) {
            foregroundProcess = "";
        }





        if (foregroundProcess != null) {
            if (foregroundProcess.contains("com.google.android.googlequicksearchbox")) {
                return "HomeLauncher";
            }
            if (foregroundProcess.contains("com.google.android.inputmethod.latin")) {
                return "HomeLauncher";
            }
            if (foregroundProcess.contains("com.google.android.gms")) {
                return "HomeLauncher";
            }

            if (packages.size() == 0) {
                return "HomeLauncher";
            }

        }
        // Strips every character other than letters, digits, dot, colon and underscore, including
        // the NUL bytes that separate cmdline arguments.
        return foregroundProcess.replaceAll("[^a-zA-Z0-9.:_]","");
    }




    private static String readFile(String file) throws IOException {
        StringBuilder text = new StringBuilder();
        // Joins the lines with newline characters and adds no trailing newline, so a one-line file
        // such as oom_score parses directly with Integer.parseInt.
        BufferedReader br = new BufferedReader(new FileReader(file));
        try {
            text.append(br.readLine());
            String line = br.readLine();
            while (line != null) {
                text.append('\n').append(line);
                line = br.readLine();
            }
        } finally {
            br.close();
        }

        return text.toString();

    }

}
