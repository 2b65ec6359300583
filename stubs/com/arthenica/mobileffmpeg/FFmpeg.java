/*
 * Stand-in for mobile-ffmpeg's FFmpeg, whose native library cannot load on the JVM: runs the
 * machine's ffmpeg program with exactly the given arguments and returns its exit code.
 */
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            BufferedReader log = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            for (String line; (line = log.readLine()) != null; ) {
                Config.log(line);
            }
            return process.waitFor();
        } catch (Exception e) {
            Config.log(e.toString());
            return 1;
        }
    }
}
