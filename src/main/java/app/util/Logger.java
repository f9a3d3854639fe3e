package app.util;

public class Logger
{
    private final String tag;

    public Logger(String tag)
    {
        this.tag = tag;
    }

    private void log(String level, String format, Object... args)
    {
        // Produces lines like I T/millis [tag] message, after the caller's format and args pass
        // through String.format.
        print(String.format("%1$s T/%2$d [%3$s] %4$s", level, System.currentTimeMillis(), tag, String.format(format, args)));
    }

    /**
     * Protected so subclasses can send lines somewhere other than standard output.
     */
    protected void print(String logMessage)
    {
        System.out.println(logMessage);
    }

    public void debug(String format, Object... args)
    {
        log("D", format, args);
    }

    public void info(String format, Object... args)
    {
        log("I", format, args);
    }
}
