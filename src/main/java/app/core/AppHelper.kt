/*
 * Gathers the app's shared services in one singleton that Java reaches through static methods: the
 * application context held by AppContextHolder, resources, Json records, a kv table with expiry in
 * SqlDatabase, a thread pool whose results return through a Handler, permissions, package and
 * display facts, formatting, and HTTP to the app's server. Many methods are aliases that forward
 * to one implementation, so a change to getString, getDisplayMetrics, getPackageInfo or
 * runInBackground reaches all of them. setContext must run before anything that touches the
 * context, because AppContextHolder.context is lateinit and throws until it is set.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.Toast
import app.info.AppContextHolder
import app.support.DeviceUtils
import app.support.Json
import app.task.TaskResult
import com.ralvinia.commonlib.WebPageActivity
import com.ralvinia.recorder.R
import data.SqlDatabase
import org.json.JSONObject
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

/**
 * The app's helper: context and resources, JSON records, the key-value store, background jobs,
 * permissions, device facts, formatting and the app's server.
 */
object AppHelper {
    @JvmField
    val appHelper: AppHelper = this

    /**
     * A cached pool reuses idle threads and starts a new one when all are busy, so jobs never wait
     * in a queue. Its threads are daemons, so they do not keep the process's JVM alive on their
     * own.
     */
    private val executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }

    @JvmStatic
    fun getContext(): Context = AppContextHolder.context

    @JvmStatic
    fun setContext(context: Context) {
        AppContextHolder.context = context
    }

    /**
     * Returns a new Handler on every call, bound to the main looper, so anything posted to it runs
     * on the UI thread.
     */
    @JvmStatic
    fun getHandler(): Handler = Handler(Looper.getMainLooper())

    // resources

    @JvmStatic
    fun getString(id: Int): String = getContext().getString(id)

    @JvmStatic
    fun resolveText(id: Int): String = getString(id)

    @JvmStatic
    fun toText(id: Int): String = getString(id)

    @JvmStatic
    fun getColor(id: Int): Int = getContext().getColor(id)

    /** Each item of the string array is one JSON text. */
    @JvmStatic
    fun loadJsonList(arrayId: Int): ArrayList<Json> =
        getContext().resources.getStringArray(arrayId).mapTo(ArrayList()) { Json(JSONObject(it)) }

    /**
     * Every item of R.array.resolution_list must be a JSON object text, or loadJsonList throws
     * JSONException. getCurrentResolution reads item 1, so the list needs at least two items.
     */
    @JvmStatic
    fun getResolutions(): ArrayList<Json> = loadJsonList(R.array.resolution_list)

    /** The saved resolution; the second item of the list by default. */
    @JvmStatic
    fun getCurrentResolution(): Json = getJson(getResolutions()[1], "setting_resolution")

    // JSON

    /** Keys and values alternate: even slots hold keys and odd slots hold values. */
    @JvmStatic
    fun pairsToJson(vararg pairs: String): Json {
        val json = Json()
        // The loop stops before the last index, so an odd count drops its trailing item:
        // ("id","7","x") gives {"id":"7"}. No arguments give an empty record.
        for (i in 0 until pairs.size - 1 step 2) {
            // Json.put takes the value first, so pairs[i + 1] becomes the value and pairs[i] the
            // key. A repeated key keeps its last value.
            json.put(pairs[i + 1], pairs[i])
        }
        return json
    }

    /** One JSON text. */
    @JvmStatic
    fun pairsToJson(text: String): Json = Json(JSONObject(text))

    @JvmStatic
    fun pairsToRecord(vararg pairs: String): Json = pairsToJson(*pairs)

    /** The item whose "id" is id, or an empty record. */
    @JvmStatic
    fun findById(items: List<Json>, id: String): Json = items.firstOrNull { it.getString("id") == id } ?: Json()

    /**
     * " 42 " gives 42. null, blank text, "4.2" and numbers beyond Int range such as "3000000000"
     * all give 0, because toIntOrNull returns null for them.
     */
    @JvmStatic
    fun parseIntSafe(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0

    // key-value store

    @JvmStatic
    fun putKv(expireSeconds: Int, key: String, value: String) {
        // expire is an absolute time in epoch seconds, now plus expireSeconds. The sum is a Long,
        // so the Int.MAX_VALUE passed by saveFlag and postLog cannot overflow.
        SqlDatabase.execute("insert or replace into kv (key,value,expire) values(?,?,?)",
            arrayOf(key, value, (Date().time / 1000 + expireSeconds).toString()))
    }

    /** The stored value, or "" when it is missing or expired. */
    @JvmStatic
    fun getKv(key: String): String = SqlDatabase.query("select value from kv where key=? and expire>?",
        arrayOf(key, (Date().time / 1000).toString())).firstOrNull()?.getString("value") ?: ""

    /**
     * Only the exact text "true" counts. A missing key, an expired key or any other value gives
     * false.
     */
    @JvmStatic
    fun getKvFlag(key: String): Boolean = getKv(key) == "true"

    /**
     * Stores "true" or "false" with an expiry Int.MAX_VALUE seconds ahead, so the flag effectively
     * never lapses.
     */
    @JvmStatic
    fun saveFlag(key: String, value: Boolean) = putKv(Int.MAX_VALUE, key, value.toString())

    /** The record stored under key, or defaultValue when none is. */
    @JvmStatic
    fun getJson(defaultValue: Json, key: String): Json {
        // getKv returns "" for a missing or expired key, and that selects defaultValue. Stored
        // text that is not a JSON object throws JSONException.
        val text = getKv(key)
        return if (text.isEmpty()) defaultValue else Json(JSONObject(text))
    }

    /**
     * Stores the record's JSON text under key with the longest expiry, where getJson can read it
     * back.
     */
    @JvmStatic
    fun postLog(key: String, value: Json) = putKv(Int.MAX_VALUE, key, value.toString())

    /** Rows of adlog under key within the last seconds. */
    @JvmStatic
    fun countRecent(seconds: Int, key: String): Int = SqlDatabase.query(
        "select count(*) c from adlog where key=? and addtime>=?",
        arrayOf(key, formatTime(Date().time - seconds * 1000L)))[0].getInt("c")

    // background jobs

    /** Runs job on a background thread, then hands its result to handler as the message's obj. */
    @JvmStatic
    fun runInBackground(job: (TaskResult) -> Unit, handler: Handler) {
        // Jobs from separate calls may run at the same time on different threads, in no fixed
        // order.
        executor.execute {
            // Each job gets a fresh TaskResult, so concurrent jobs never share one.
            val result = TaskResult()
            try {
                job(result)
            } catch (e: Exception) {
                // An Exception from the job is logged and swallowed, and the handler still
                // receives the partly filled result. Receivers must therefore cope with missing
                // keys.
                logError(e)
            }
            // The message carries what 0 and obj = result, and it is handled on the thread of the
            // handler's looper.
            handler.sendMessage(handler.obtainMessage(0, result))
        }
    }

    @JvmStatic
    fun runAsync(job: (TaskResult) -> Unit, handler: Handler) = runInBackground(job, handler)

    /**
     * Adds no delay: the job goes straight to runInBackground, exactly as runAsync does.
     */
    @JvmStatic
    fun runDelayed(job: (TaskResult) -> Unit, handler: Handler) = runInBackground(job, handler)

    // permissions

    @JvmStatic
    fun hasPermission(permission: String): Boolean =
        getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /** Asks for permission; MainActivity runs the callback registered under code with the answer. */
    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, code: Int, granted: (Any?) -> Any, denied: (Any?) -> Any) {
        // A later request with the same code replaces both callbacks, so requests that overlap
        // need distinct codes.
        DeviceUtils.grantedCallbacks[code] = granted
        DeviceUtils.deniedCallbacks[code] = denied
        // The answer arrives later, asynchronously, in the activity's permission result, not in
        // this call.
        activity.requestPermissions(arrayOf(permission), code)
    }

    // device facts

    @JvmStatic
    fun getPackageInfo(): PackageInfo? = try {
        // Flags 0 asks for no extra sections. Any failure returns null, which getVersionCode and
        // getVersionName turn into 0 and "0.0.0".
        getContext().packageManager.getPackageInfo(getContext().packageName, 0)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun packageInfo(): PackageInfo? = getPackageInfo()

    @JvmStatic
    fun getVersionCode(): Int = getPackageInfo()?.versionCode ?: 0

    @JvmStatic
    fun getVersionName(): String = getPackageInfo()?.versionName ?: "0.0.0"

    @JvmStatic
    fun getAppLabel(): String = getContext().applicationInfo.loadLabel(getContext().packageManager).toString()

    val appLabel: String
        @JvmName("appLabelText") get() = getAppLabel()

    @JvmStatic
    fun getPackageName2(): String = getContext().packageName

    @JvmStatic
    fun apkName(): String = getPackageName2()

    /** The channel's name and id from the manifest's meta-data. */
    @JvmStatic
    fun getChannelInfo(): Pair<String, String> {
        // GET_META_DATA is required, or metaData stays null. Calling toString on the value accepts
        // numeric meta-data as well as text.
        val meta = getContext().packageManager.getApplicationInfo(getContext().packageName, PackageManager.GET_META_DATA).metaData
        // A missing bundle or a missing key gives "" for that part of the pair.
        return Pair(meta?.get("channel")?.toString() ?: "", meta?.get("channel_id")?.toString() ?: "")
    }

    /**
     * Reads the debuggable flag of the installed application's info, which is set from the
     * manifest at build time.
     */
    @JvmStatic
    fun isDebugMode(): Boolean = getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * locales[0] is the user's first preferred locale, and this returns its language code, such as
     * "en".
     */
    @JvmStatic
    fun getLanguage2(): String = getContext().resources.configuration.locales[0].language

    @JvmStatic
    fun getCountry2(): String = getContext().resources.configuration.locales[0].country

    @JvmStatic
    fun getDisplayMetrics(): DisplayMetrics = getContext().resources.displayMetrics

    @JvmStatic
    fun getScreenMetrics(): DisplayMetrics = getDisplayMetrics()

    @JvmStatic
    fun getDisplayMetrics2(): DisplayMetrics = getDisplayMetrics()

    @JvmStatic
    fun displayMetrics(): DisplayMetrics = getDisplayMetrics()

    /**
     * Scales dp by the display density and truncates the result: 16dp at density 2.75 gives 44 px,
     * and 54dp at 1.5 gives 81 px. A fraction such as 44.9 becomes 44.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics()).toInt()

    @JvmStatic
    fun padLayout(layout: LinearLayout) {
        val padding = dpToPx(16f)
        layout.setPadding(padding, padding, padding, padding)
    }

    /** The app's recording folder. */
    @JvmStatic
    fun recordDir(): File? = getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM)

    /** The entries of the recording folder as path items: name, path, dir. */
    @JvmStatic
    fun loadPaths(): ArrayList<Json> = (recordDir()?.listFiles() ?: arrayOf()).sortedBy { it.name }
        .mapTo(ArrayList()) { Json().put(it.name, "name").put(it.absolutePath, "path").put(it.isDirectory, "dir") }

    // formatting

    @JvmStatic
    fun formatDate(time: Long, pattern: String): String = SimpleDateFormat(pattern).format(Date(time))

    @JvmStatic
    @JvmOverloads
    fun formatTime(time: Long = Date().time): String = formatDate(time, "yyyy-MM-dd HH:mm:ss")

    /**
     * Returns the lowercase hex of the MD5 of the text's UTF-8 bytes, always 32 characters. "%02x"
     * keeps leading zeros, so a byte of 10 becomes "0a".
     */
    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Base64.DEFAULT accepts line breaks in the input. The decoded bytes become text in the
     * platform charset, and input that is not Base64 throws IllegalArgumentException.
     */
    @JvmStatic
    fun decode(content: String): String = String(Base64.decode(content, Base64.DEFAULT))

    @JvmStatic
    fun describeThrowable(e: Throwable): String {
        val writer = StringWriter()
        e.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }

    // screens and logging

    @JvmStatic
    fun showToast(text: String) = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show()

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity, starts
     * the page.
     */
    @JvmStatic
    fun showPageByUrl(url: String) = getContext().startActivity(Intent(getContext(), WebPageActivity::class.java)
        .putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    @JvmStatic
    fun logDebug(message: Any?) {
        Log.d("recorder", message.toString())
    }

    @JvmStatic
    fun logError(e: Throwable) {
        Log.e("recorder", describeThrowable(e))
    }

    // the app's server (R.string.server_url)

    /** GET path, or POST body when there is one; the answer as JSON text. */
    @JvmStatic
    fun request(path: String, body: String?): String {
        // path is appended to R.string.server_url exactly as given, so it carries its own leading
        // slash, as in "/feedback".
        val connection = URL(getString(R.string.server_url) + path).openConnection() as HttpURLConnection
        // Allows 5 seconds to connect and 5 seconds for each read. A timeout reaches the caller as
        // SocketTimeoutException.
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        if (body != null) {
            // Writing a request body turns the default GET into a POST.
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // A status of 400 or above makes inputStream throw, so errors reach the caller as
        // IOException. A successful body is read whole as text.
        return connection.inputStream.use { it.reader().readText() }
    }
}
