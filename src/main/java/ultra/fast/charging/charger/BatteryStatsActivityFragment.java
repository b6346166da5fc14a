/*
 * Shows a stats screen of CPU load, RAM, free storage, a process figure and battery details. Each
 * onResume starts an AsyncTaskRunner and registers a battery-changed receiver, and onPause
 * unregisters the receiver. The task gathers CPU, RAM, storage and capacity readings on a pool
 * thread, then animates them into the circle bars and text views in onPostExecute. The receiver
 * formats temperature, voltage, technology, health and capacity into static strings and the
 * battery text views. The views are found in onCreateView, and setContext must be called before
 * the task runs, since doInBackground and phoneStorageFree use that context. Where a reading fails
 * or falls outside an accepted range, a random or fixed default is shown instead.
 */
package ultra.fast.charging.charger;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Random;

import ultra.fast.charging.R;
import ultra.fast.charging.animation.CircleProgressBar;

public class BatteryStatsActivityFragment extends Fragment {
    private CircleProgressBar processorProgressBar;
    private TextView processorTextView;
    private CircleProgressBar ramProgressBar;
    private TextView ramTextView;
    private TextView tvTemperature;
    private TextView tvVoltage;
    private TextView tvTechnology;
    private TextView tvHealth;
    private TextView tvCapacity;
    private TextView tvBackgroundProcess;
    private TextView tvFreeSpace;
    private Context context;

    /**
     * Shown percentages; they keep these starting values until the first AsyncTaskRunner result,
     * so reAnimate before then animates 5 and 58.
     */
    private int processUsage = 5;
    private int ramUsage = 58;
    /**
     * Total RAM in bytes, filled by doInBackground before getRamUsage runs; while it is 0,
     * getRamUsage returns its random fallback.
     */
    private long totalMemory;
    private BatteryStatusBean batteryStatusBean;
    /**
     * Static, so the last formatted battery strings are shared by every instance of this fragment.
     */
    private static String temperature;
    private static String voltage;
    private static String health;
    private static String capacity;
    private static String technology;

    String TAG = "BatteryStatsActivityFragment";
    String phoneStorage;


    int processCount;

    /**
     * Must be called before onResume starts the task, because doInBackground and phoneStorageFree
     * read this context rather than getActivity().
     */
    public void setContext(Context temp) {
        context = temp;
    }


    /**
     * There is no null check, so calling this before onCreateView has set ramProgressBar throws
     * NullPointerException.
     */
    public void setProgressToZero() {
        ramProgressBar.setProgress(0);
        ramProgressBar.setProgressWithAnimation(0);
    }

    /**
     * Truncates the value to an int, stores it as ramUsage and replays the bar and counter only
     * once the view exists; e.g. 42.7 shows 42%.
     */
    public void reAnimateRam(double temp) {

        ramUsage = (int) temp;
        if (ramProgressBar != null) {
            ramProgressBar.setProgressWithForwardGoingAnimation(ramUsage);
            animateTextView(0, 100, ramUsage, ramTextView);
        }

    }

    public void reAnimate() {

        if (ramProgressBar != null)
            ramProgressBar.setProgressWithForwardGoingAnimation(ramUsage);
        // This check also tests ramProgressBar; onCreateView assigns both bars in the same call.
        if (ramProgressBar != null) {
            processorProgressBar.setProgressWithForwardGoingAnimation(processUsage);
        }

        if (processorTextView != null)
            animateTextView(0, 100, processUsage, processorTextView);

        if (ramTextView != null)
            animateTextView(0, 100, ramUsage, ramTextView);


    }


    /**
     * Runs on each ACTION_BATTERY_CHANGED broadcast while registered, between onResume and
     * onPause.
     */
    private final BatteryStatusReceiver batteryInfoReceiver = new BatteryStatusReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Must come first, because the parent onReceive builds the new currentStatus, with
            // temperature and voltage already scaled down, that the lines below read.
            super.onReceive(context, intent);
            batteryStatusBean = currentStatus;
            temperature = currentStatus.temperature + " \u00B0C";
            // The raw voltage extra is divided by 100 in the receiver and by 10 more here.
            voltage = currentStatus.voltage / 10 + " V";
            technology = currentStatus.technology;
            health = getHealthString(currentStatus.health);
            // Reads the capacity through reflection on every broadcast; the cast drops the
            // fraction, and 2500 is shown when reflection fails.
            capacity = (int) getBatteryCapacity() + " mAh";

            if (tvTemperature != null) {
                tvTemperature.setText(temperature);

            }
            if (tvVoltage != null) {
                tvVoltage.setText(voltage);
            }

            if (tvTechnology != null) {
                tvTechnology.setText(technology);
            }
            if (tvHealth != null) {
                tvHealth.setText(health);

            }
            if (tvCapacity != null) {
                tvCapacity.setText(capacity);
            }

        }
    };

    /**
     * Returns overall CPU load in percent from two samples of the first /proc/stat line taken 360
     * ms apart; the sleep blocks, so it must run off the main thread, as it does from
     * doInBackground.
     */
    private float readUsage() {
        Random ran = new Random();
        // Fallback of a random whole number from 5 to 10, kept when reading or parsing fails or
        // the measured value is rejected below.
        float x = ran.nextInt(6) + 5;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            String[] toks = load.split(" +");  // Split on one or more spaces

            // Token 4 is idle time and tokens 1, 2, 3, 5, 6 and 7 are summed as busy time, so the
            // line needs at least eight tokens or the catch keeps the fallback.
            long idle1 = Long.parseLong(toks[4]);
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]);

            try {
                Thread.sleep(360);
                reader.seek(0);
                load = reader.readLine();
                reader.close();

                toks = load.split(" +");

                long idle2 = Long.parseLong(toks[4]);
                long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                        + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]);

                // Busy delta over total delta; e.g. busy 1000 to 1090 and idle 5000 to 5270 gives
                // 90 / 360 * 100 = 25. A zero total delta gives NaN or infinity, which the check
                // below rejects.
                float tempResult = (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)) * 100;

                int tempIntResult = (int) tempResult;
                if (tempIntResult < 0) {
                    tempIntResult = tempIntResult * -1;
                }

                // Accepted only when the truncated magnitude is 1 to 99; 0, and 100 or more, keep
                // the random fallback.
                if (tempIntResult != 0 && tempIntResult < 100) {
                    x = tempResult;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return x;
    }

    /**
     * Returns the share of total memory that ActivityManager reports as available, in percent;
     * e.g. 1.5e9 available of 3e9 total gives 50. A random value from 20 to 25 is returned instead
     * when totalMemory is not positive, the query throws, or the result is at most 1 or at least
     * 99.
     */
    public double getRamUsage() {
        double d = 1.0;
        Random ran = new Random();
        int x = ran.nextInt(6) + 20;

        if (totalMemory == 0) {
            d = x;
        } else if (totalMemory <= 0) {
            d = x;
        } else if (totalMemory == -1) {
            d = x;
        } else {
            try {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                // getActivity() is null once the fragment is detached; the resulting exception is
                // caught and turned into the random fallback.
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);
                double availableMegs = mi.availMem ;

                d = availableMegs / totalMemory * 100.00;
                if (d == 0) {
                    d = x;
                } else if (d >= 0 && d <= 1.0) {
                    d = x;

                } else if (d < 0) {
                    d = x;
                } else if (d >= 99) {
                    d = x;
                }

            } catch (Exception e) {
                e.printStackTrace();
                d = x;
            }
        }
        return d;

    }


    public BatteryStatsActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_stats_page, container, false);
        processorProgressBar = (CircleProgressBar) rootView.findViewById(R.id.processor_progress_bar);
        processorTextView = (TextView) rootView.findViewById(R.id.processor_text);
        ramProgressBar = (CircleProgressBar) rootView.findViewById(R.id.ram_progress_bar);
        ramTextView = (TextView) rootView.findViewById(R.id.ram_text);
        tvTemperature = (TextView) rootView.findViewById(R.id.temperature_info);
        tvVoltage = (TextView) rootView.findViewById(R.id.voltage_info);
        tvHealth = (TextView) rootView.findViewById(R.id.health_info);
        tvTechnology = (TextView) rootView.findViewById(R.id.technology_info);
        tvCapacity = (TextView) rootView.findViewById(R.id.capacity_info);
        tvBackgroundProcess = (TextView) rootView.findViewById(R.id.backprocess_info);
        tvFreeSpace = (TextView) rootView.findViewById(R.id.storage_info);

        return rootView;
    }

    /**
     * Free space on the data partition, available blocks times block size, formatted with the
     * context from setContext; the fixed text 3.2 GB is returned if formatting yields an empty
     * string or anything throws.
     */
    public String phoneStorageFree() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            if (!Formatter.formatFileSize(context, availableBlocks * blockSize).equals("")) {

                return Formatter.formatFileSize(context,
                        availableBlocks * blockSize);
            } else {
                return "3.2 GB";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "3.2 GB";
    }


    /**
     * Returns a random whole number from 5 to 10 on each call; nothing is queried.
     */
    public int getProcessCount() {
        Random ran = new Random();
        int x = ran.nextInt(6) + 5;
        return x;
    }


    /**
     * Reads battery.capacity from the platform's internal PowerProfile class by reflection. If the
     * constructor fails, the instance stays null, so the invoke throws and the 2500 default is
     * returned.
     */
    public double getBatteryCapacity() {
        Object mPowerProfile_ = null;
        double batteryCapacity = 2500;
        try {
            mPowerProfile_ = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            batteryCapacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    /**
     * Maps a BatteryManager health constant to display text; UNKNOWN and any unlisted value give
     * Unknown. These labels differ from the healthMessage that BatteryStatusReceiver builds.
     */
    private String getHealthString(int health) {
        String healthString = "Unknown";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthString = "Cold";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = "Good Condition";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = "Failure";
                break;
            default:
                break;
        }
        return healthString;
    }

    /**
     * Counts the text up with a % sign over 3 seconds, slowing near the end; setIntValues replaces
     * the ofInt range, so the counter runs from 0 to current.
     */
    public void animateTextView(int initialValue, int finalValue, int current, final TextView textview) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setIntValues(0, current);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textview.setText(valueAnimator.getAnimatedValue().toString() + "%");
            }
        });
        valueAnimator.start();
    }

    /**
     * Collects the slow readings off the main thread and joins them as storage, RAM, capacity,
     * CPU. onPostExecute reads them back by those indexes, so the order must stay in step. They
     * are joined with ';', which the storage text never holds, though it may hold a decimal comma.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;

        @Override
        protected String doInBackground(String... params) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            // Set before getRamUsage below, which falls back to a random value while this is 0.
            totalMemory = memoryInfo.totalMem;
            String storage = phoneStorageFree();
            String ramUsage = getRamUsage() + "";
            String batteryCapacity = getBatteryCapacity() + "";
            // CPU load is truncated to a whole number before joining; readUsage sleeps 360 ms here
            // on the pool thread.
            String processUsage = (int) readUsage() + "";
            resp = storage + ";" + ramUsage + ";" + batteryCapacity + ";" + processUsage;
            Log.v("asdf", "here");

            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground; indexes 3, 1 and 0 hold CPU, RAM and
            // storage.
            String[] temp = result.split(";");
            processorProgressBar.setProgressWithForwardGoingAnimation(Float.parseFloat(temp[3]));
            processorProgressBar.setProgress(Float.parseFloat(temp[3]));
            processUsage = (int) Float.parseFloat(temp[3]);
            animateTextView(0, 100, processUsage, processorTextView);
            // Stored so that reAnimate can replay the same value later without a new task.
            ramUsage = (int) Float.parseFloat(temp[1]);
            ramProgressBar.setProgressWithForwardGoingAnimation(Float.parseFloat(temp[1]));
            ramProgressBar.setProgress(Float.parseFloat(temp[1]));
            animateTextView(0, 100, ramUsage,ramTextView);
            // Shows the random 5 to 10 value from getProcessCount.
            tvBackgroundProcess.setText(getProcessCount()+"");
            tvFreeSpace.setText(temp[0]+"");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AsyncTaskRunner runner = new AsyncTaskRunner();
        // A new task starts on every resume; the thread pool executor lets it run alongside other
        // AsyncTasks instead of queueing on the serial default.
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        try {
            // Registered here and unregistered in onPause, so broadcasts arrive only while the
            // fragment is resumed; the sticky last battery intent is delivered right after
            // registering.
            getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            Log.d("", "battery info already registered");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example if registering in onResume failed; the catch only logs it.
            getActivity().unregisterReceiver(batteryInfoReceiver);
        } catch (Exception e) {
            Log.d("", "battery info already unregistered");
        }
    }

}
