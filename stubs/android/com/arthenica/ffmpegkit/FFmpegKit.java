package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for FFmpegKit (not served by any registry): runs the command with the machine's own ffmpeg program
 * (Debian's package) and hands back its return code and output.
 */
public class FFmpegKit {
    public static FFmpegSession execute(String command) {
        return executeWithArguments(parseArguments(command).toArray(new String[0]));
    }

    /** Runs ffmpeg with the arguments as given, each one kept whole (spaces and quotes included). */
    public static FFmpegSession executeWithArguments(String[] arguments) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-hide_banner");
        args.addAll(Arrays.asList(arguments));
        return new FFmpegSession(Sessions.run(args));
    }

    /** Splits a command line into arguments; single or double quotes keep spaces inside one argument. */
    static List<String> parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean inArgument = false;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0;
                else current.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArgument = true;
            } else if (Character.isWhitespace(c)) {
                if (inArgument) {
                    args.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) args.add(current.toString());
        return args;
    }
}
