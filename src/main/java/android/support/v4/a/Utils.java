/*
 * Static helpers for an Android app: reading values from cursor columns, Volley queue setup and
 * HTTP cache-header parsing, JSON parsing and writing of account, signature-record and contact
 * data, length-prefixed binary serialization over DataInput/DataOutput streams, SHA-1 hashing,
 * video metadata and message-option JSON fields, and intent, clipboard and preference helpers. The
 * writeX/readX stream pairs share one format: an int prefix (length, count or presence flag) and
 * then the payload, where a prefix of zero or less reads back as null. writeAccountInfo and
 * writeSecretRecord emit JSON objects under the key names that readAccountInfo and
 * readSecretRecords read back. writeFirstMember and writeMember decide where commas go, and null
 * members are left out. An instance only carries an icon, a title and a PendingIntent set by its
 * constructor.
 */
package android.support.v4.a;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.support.v4.app.JsonUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.bravilia.api.io.Writable;
import com.bravilia.api.io.reader.ObjectReader;
import com.bravilia.api.model.Capability;
import com.bravilia.api.model.Group;
import com.bravilia.api.model.PublicKey2;
import com.bravilia.api.model.UserProfile;
import com.bravilia.api.client.RegistrationRequest;
import com.bravilia.api.response.AccountResponseHandler;
import com.bravilia.api.model2.AccountInfo;
import com.bravilia.api.model2.ChoiceItem;
import com.bravilia.api.model2.Envelope;
import com.bravilia.api.model2.ItemGroup;
import com.bravilia.api.model2.SecretRecord;
import com.bravilia.util.EncodingUtils;
import com.bravilia.core.codec.Base64Encoder;
import com.bravilia.http.HttpClient;
import com.bravilia.http.UrlBuilder;
import com.bravilia.net.http.response.ResponseAdapter;
import com.bravilia.silenttext.R;
import com.android.volley.Cache;
import com.bravilia.silenttext.model.MessageOptions;
import com.bravilia.silenttext.util.BufferUtils;

import java.io.CharArrayWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.CharBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.json.JsonValue;
import app.json.JsonWriter;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs a small instance form, public mutable fields filled by the constructor, with static
 * helpers that never read or change those fields.
 */
public class Utils
{
	public int icon;
	public CharSequence title;
	public PendingIntent actionIntent;
	
	/**
	 * Stores the three values as given, with no null or range checks; callers read and may
	 * reassign the public fields directly.
	 */
	public Utils(int icon, CharSequence title, PendingIntent actionIntent)
	{
		this.icon = icon;
		this.title = title;
		this.actionIntent = actionIntent;
	}
	
	/**
	 * Tries the named columns in order and returns the first non-zero int; columns absent from the
	 * cursor (index -1) are skipped. If columns "a" and "b" hold 0 and 7 the result is 7. A null
	 * cursor, no column names or all zeros give 0, so a stored 0 looks the same as a missing
	 * value. The cursor must already be positioned on a row.
	 */
	public static int getInt(Cursor cursor, String... columnNames)
  {
      int result = 0;
      if (cursor != null) {
          for (int i = 0; i < columnNames.length; ++i) {
              int columnIndex = cursor.getColumnIndex(columnNames[i]);
              if (columnIndex >= 0) {
                  int value = cursor.getInt(columnIndex);
                  if (value != 0) {
                      result = value;
                      break;
                  }
              }
          }
      }
      return result;
  }
	
	/**
	 * Parses an HTTP date header with the Apache DateUtils formats and returns epoch milliseconds;
	 * an unparseable value gives 0, which parseCacheHeaders treats as no usable date.
	 */
	public static long parseDate(String date) {
    long result = 0;
    try {
        result = DateUtils.parseDate(date).getTime();
    } catch (DateParseException ignored) { }
    return result;
}
	
	  public static Intent getQuickContactIntent(Context context, Rect target, Uri uri, int mode, String[] exclude) {
	        // Find user intent target
	        Context intentContext = context;
	        // Unwraps nested ContextWrappers until it reaches an Activity or a context that is not
	        // a wrapper, so an Activity hidden behind wrappers is still recognised.
	        while (intentContext instanceof ContextWrapper && !(intentContext instanceof Activity)) {
	            intentContext = ((ContextWrapper)intentContext).getBaseContext();
	        }

	        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
	        // and CLEAR_TASK gives the quick-contact screen a fresh task. From an Activity it
	        // joins the caller's task and is cleared when that task is reset.
	        int flags = intentContext instanceof Activity ? Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET :
	            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

	        // The receiving activity must read the display mode and the excluded MIME types under
	        // the exact extra names "mode" and "exclude_mimes". The Uri travels as data and the
	        // on-screen rectangle as source bounds.
	        final Intent intent = new Intent("com.bravilia.silentcontacts.action.QUICK_CONTACT").addFlags(flags);
	        intent.setData(uri);
	        intent.setSourceBounds(target);
	        intent.putExtra("mode", mode);
	        intent.putExtra("exclude_mimes", exclude);
	        return intent;
	    }
	  
	  
	  /**
	   * From Honeycomb on, AsyncTask.execute runs tasks one at a time on a serial executor, so the
	   * thread-pool executor is named explicitly to let tasks run concurrently; older releases
	   * already used a pool for execute. The started task is returned.
	   */
	  public static <P> AsyncTask executeParallel(AsyncTask<P, ?, ?> task, P... params){
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
              return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
          } else {
              return task.execute(params);
          }
      }
    
    /**
     * Chooses the creator by API level: the class-loader variant from HONEYCOMB_MR2 and the plain
     * callback variant below it. Both get the same callbacks.
     */
    public static Parcelable.Creator newCreator(CreatorCallbacks callbacks)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            return new ClassLoaderCallbackCreator(callbacks);
        return new CallbackCreator(callbacks);
    }
    
    /**
     * A null stack argument is replaced below. The user agent falls back to "volley/0" if
     * the package cannot be looked up.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack)
    {
      // Responses are cached on disk in a "volley" subfolder of the app's cache directory.
      File cacheDir = new File(context.getCacheDir(), "volley");
      String userAgent = "volley/0";
      // The user agent becomes "packageName/versionCode", for example "org.sample/42"; if the
      // package lookup fails it stays "volley/0". Only the HttpClientStack branch below uses it.
      try {
          String packageName = context.getPackageName();
          PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
          userAgent = packageName + "/" + info.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
      }

      // A stack passed by the caller is used unchanged. Otherwise API 9 and later get the
      // HttpURLConnection-based HurlStack, and older releases get an HttpClient-based stack.
      if (stack == null && Build.VERSION.SDK_INT >= 9) {
          stack = new HurlStack();
      } else if (stack == null) {
          stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
      }

      BasicNetwork network = new BasicNetwork(stack);
      RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
      // The queue is started here, so its dispatcher threads are already running when the caller
      // gets it; stopping it is up to the caller.
      queue.start();

      return queue;
    }
    
    /**
     * Maps an error-style JSON reply onto an ItemGroup: "result" becomes the name, "error_code"
     * the kind and "error_msg" the description. A null json returns an ItemGroup with nothing set.
     */
    public static Group parseGroup(JsonValue json)
    {
        ItemGroup group = new ItemGroup();
        if(json != null)
        {
            group.setName(JsonUtils.getString(json, "result"));
            group.setKind(JsonUtils.getInt(json, "error_code"));
            group.setDescription(JsonUtils.getString(json, "error_msg"));
            // "error_fields" is read as a keyed object. Each key is decoded from UTF-8 to become a
            // field name, and its value supplies that field's own error_code and error_msg. For
            // {"email":{"error_code":3,"error_msg":"taken"}} one ChoiceItem results, named
            // "email", with kind 3 and value "taken".
            JsonValue errorFields = json.get("error_fields");
            ChoiceItem[] fields;
            if(errorFields != null)
            {
                int count = errorFields.size();
                if(count > 0)
                {
                    ChoiceItem[] choiceArray = new ChoiceItem[count];
                    int index = 0;
                    while(index < count)
                    {
                        byte[] key = errorFields.keyAt(index);
                        CharSequence name = EncodingUtils.decodeUtf8(key);
                        JsonValue fieldJson = errorFields.getByKey(key);
                        ChoiceItem field = new ChoiceItem();
                        // A null value under a key still leaves an empty ChoiceItem in its slot,
                        // so the array length always equals the key count.
                        if(fieldJson != null)
                        {
                            field.setName(name);
                            field.setKind(JsonUtils.getInt(fieldJson, "error_code"));
                            field.setValue(JsonUtils.getString(fieldJson, "error_msg"));
                        }

                        choiceArray[index] = field;
                        ++index;
                    }

                    fields = choiceArray;
                }
                else
                {
                    fields = null;
                }
            }
            else
            {
                fields = null;
            }

            // Items are null, never an empty array, when error_fields is missing or has no keys.
            group.setItems(fields);
        }

        return group;
    }

    /**
     * validate() runs before any network call, so an invalid request fails without contacting the
     * server. The path is built from baseUrl, then "v1", "user", the user id and a final empty
     * segment.
     */
    public static UserProfile register(HttpClient httpClient, CharSequence baseUrl, RegistrationRequest request) {
      request.validate();
      AccountResponseHandler accountResponseHandler = new AccountResponseHandler();
      UrlBuilder urlBuilder = new UrlBuilder(String.valueOf(baseUrl));
      urlBuilder.appendPath("v1");
      urlBuilder.appendPath("user");
      urlBuilder.appendPath(String.valueOf(request.userId));
      urlBuilder.appendPath("");
      // receive() sends the request body and passes the reply through the adapter to
      // accountResponseHandler. The method then returns whatever account the handler holds, which
      // may be null, as the check below allows for.
      httpClient.receive(urlBuilder.toString(), request.toRequestBody(), new ResponseAdapter(accountResponseHandler));
      UserProfile userProfile = accountResponseHandler.account;
      // The username is copied from the request into the returned profile.
      if (userProfile != null && userProfile instanceof com.bravilia.api.model2.UserProfile)
        ((com.bravilia.api.model2.UserProfile)userProfile).setUsername(request.userId); 
      return userProfile;
    }

    /**
     * Key names differ from the getters: revision→version, publicName→locator, email→owner,
     * phone→keySuite, sessionId→comment, createdAt→start_date, updatedAt→expire_date,
     * keyData→pubKey, signature→privKey. readAccountInfo(JsonValue) reads the same names, so both
     * must change together. A null keyInfo writes nothing.
     */
    public static AccountInfo writeAccountInfo(AccountInfo keyInfo, DataOutputStream stream) throws IOException {
      // A null keyInfo writes nothing and is returned as null.
      if (keyInfo != null) {
        JsonWriter jsonWriter = new JsonWriter(stream);
        jsonWriter.beginObject();
        int version = keyInfo.getRevision();
        // "version" is the first field, so no separator comes before it. Every later field goes
        // through writeMember(JsonWriter, ...), which writes the separator itself.
        jsonWriter.writeName("version");
        jsonWriter.writeInt(version);
        // Each writeMember call skips a null value entirely, separator included, so optional
        // fields are left out of the object rather than written as JSON null.
        writeMember(jsonWriter, "locator", keyInfo.getKeyId());
        writeMember(jsonWriter, "owner", keyInfo.getEmail());
        writeMember(jsonWriter, "keySuite", keyInfo.getPhone());
        writeMember(jsonWriter, "comment", keyInfo.getSessionId());
        // Timestamps are written as strings through EncodingUtils.formatTimestamp, and
        // readAccountInfo reads them back with JsonUtils.getTimestamp.
        writeMember(jsonWriter, "start_date", EncodingUtils.formatTimestamp(keyInfo.getCreatedAt()));
        writeMember(jsonWriter, "expire_date", EncodingUtils.formatTimestamp(keyInfo.getExpiresAt()));
        // Key bytes are stored as Base64 strings; readAccountInfo turns them back into bytes with
        // JsonUtils.getBytes.
        if (keyInfo.getKeyData() != null)
          writeMember(jsonWriter, "pubKey", Base64Encoder.encodeToString(keyInfo.getKeyData())); 
        if (keyInfo.getSignature() != null)
          writeMember(jsonWriter, "privKey", Base64Encoder.encodeToString(keyInfo.getSignature())); 
        // The "signatures" array is written only when there is at least one record.
        // readAccountInfo turns a missing array into an empty list, so an empty list survives a
        // round trip.
        if (keyInfo.getSignatures() != null && !keyInfo.getSignatures().isEmpty()) {
          jsonWriter.writeComma();
          jsonWriter.writeName("signatures");
          jsonWriter.beginArray();
          // Commas between array elements come from this loop, because writeSecretRecord writes
          // only the object itself, with its own JsonWriter on the same stream.
          for (int n = 0; n < keyInfo.getSignatures().size(); n++) {
            if (n > 0)
              jsonWriter.writeComma(); 
            writeSecretRecord((SecretRecord) keyInfo.getSignatures().get(n), stream);
          } 
          jsonWriter.endArray();
        } 
        jsonWriter.endObject();
      } 
      return keyInfo;
    }

    /**
     * Writes one signature record as a JSON object under the four key names that readSecretRecords
     * reads. A null record writes nothing and is returned as null.
     */
    public static SecretRecord writeSecretRecord(SecretRecord record, DataOutputStream stream) throws IOException {
      if (record != null) {
        JsonWriter jsonWriter = new JsonWriter(stream);
        jsonWriter.beginObject();
        // The signature is the record's first field, so it uses writeFirstMember(), which writes
        // no leading separator. The later fields use writeMember(), which does.
        writeFirstMember(jsonWriter, "signature", Base64Encoder.encodeToString(record.getData()));
        // start_date, signed_by and hashList are left out when their values are null.
        writeMember(jsonWriter, "start_date", EncodingUtils.formatTimestamp(record.getTimestamp()));
        writeMember(jsonWriter, "signed_by", record.getLabel());
        writeMember(jsonWriter, "hashList", record.getTag());
        jsonWriter.endObject();
      } 
      return record;
    }

    /**
     * Turns response headers into a Volley cache entry; a null return means the response must not
     * be cached. ttl and softTtl get the same absolute expiry time in milliseconds, so there is no
     * window for serving stale data while refreshing.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse networkResponse) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = networkResponse.headers;
        long serverDate = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long maxAge = 0;
        boolean hasCacheControl = false;

        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDate(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            // Tokens are handled in order, so a later token overrides an earlier one: "max-age=60,
            // must-revalidate" ends with maxAge 0, while "must-revalidate, max-age=60" keeps 60. A
            // malformed value such as "max-age=x" leaves the previous maxAge. A no-cache or
            // no-store token anywhere returns null at once.
            String[] tokens = headerValue.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    maxAge = 0;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDate(headerValue);
        }

        // A missing ETag leaves etag null.
        serverEtag = headers.get("ETag");

        // Cache-Control takes precedence over an Expires header, even if both exist and Expires
        // is more restrictive.
        if (hasCacheControl) {
            // maxAge is in seconds: max-age=60 at now=1,000,000 gives 1,060,000. If Cache-Control
            // is present but has no max-age, softExpire equals now and the entry is already stale.
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Without Cache-Control the lifetime is the server's Expires minus its Date, added to
            // the local clock, so skew between the two clocks does not matter. Date 10:00:00 and
            // Expires 10:05:00 give now + 300,000. If neither rule applies, softExpire stays 0 and
            // the entry counts as expired.
            softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = networkResponse.data;
        entry.etag = serverEtag;
        entry.ttl = softExpire;
        entry.softTtl = entry.ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
    
    /**
     * Picks the largest whole unit that fits and truncates: 90,000 ms is 1 minute, 5,400,000 ms is
     * 1 hour and 172,800,000 ms is 2 days. Anything under one second, negative spans included,
     * formats as 0 seconds. The count both selects the plural form and fills the format argument.
     */
    public static CharSequence formatTimeSpan(Context context, long tmDiff) {
        Resources resources = context.getResources();
        String txt;
        int time;

        if (tmDiff >= 86400000L) {
            time = (int)(tmDiff / 86400000L);
            txt = resources.getQuantityString(
                    R.plurals.short_time_days, time,  time);
        } else if (tmDiff >= 3600000L) {
            time = (int)(tmDiff / 3600000L);
            txt = resources.getQuantityString(
                    R.plurals.short_time_hours, time,  time);
        } else if (tmDiff >= 60000L) {
            time = (int)(tmDiff / 60000L);
            txt = resources.getQuantityString(
                    R.plurals.short_time_minutes, time,  time);
        } else {
            time = tmDiff >= 1000L ? (int)(tmDiff / 1000L) : 0;
            txt = resources.getQuantityString(
                    R.plurals.short_time_seconds, time,  time);
        }

        return txt;
    }
    
    /**
     * Writes a length-prefixed sequence of 2-byte chars, so "ab" takes 4 + 4 bytes. Null and empty
     * both write length 0, and readChars(DataInputStream) reads that back as null.
     */
    public static CharSequence writeChars(CharSequence charSequence, DataOutputStream stream) throws IOException {
        if (charSequence == null) {
          stream.writeInt(0);
        } else {
          int i = 0;
          // The prefix counts chars, not bytes; writeChar writes two bytes per char.
          stream.writeInt(charSequence.length());
          while (i < charSequence.length()) {
            stream.writeChar(charSequence.charAt(i));
            i++;
          } 
        } 
        return charSequence;
      }
       
      /**
       * Writes a presence flag, 1 or 0, before the object. A non-Writable object is written as
       * absent and returned as null. readObject(DataInputStream, ObjectReader) reads the flag.
       */
      public static Object writeObject(Object object, DataOutputStream stream) throws IOException {
        // Only Writable objects can serialize themselves. The flag lets readObject tell an absent
        // object from a present one without asking the reader to read.
        if (object instanceof Writable) {
          stream.writeInt(1);
          ((Writable)object).writeTo(stream);
        } else {
          stream.writeInt(0);
          object = null;
        } 
        return object;
      }
      
    /**
     * Returns array[0], or null for a null or zero-length array; a null first element also comes
     * back as null, so the two cases look the same.
     */
    public static Object first(Object[] array) {
      Object value;

      if (isEmpty(array)) {
          value = null;
      } else {
          value = array[0];
      }

      return value;
    }
    
    /**
     * Returns the given group of the first match, or null if nothing matches. A match from a
     * pattern with no groups throws IllegalArgumentException. DOTALL lets '.' cross newlines.
     */
    public static String findGroup(String indata, String pattern, int group) {
      // MULTILINE lets ^ and $ match at each line break. A group index above groupCount throws
      // IndexOutOfBoundsException from Matcher.group.
      String numbers = null;
      Pattern p = Pattern.compile(pattern, Pattern.MULTILINE | Pattern.DOTALL);
      Matcher m = p.matcher(indata);
      if (m.find()) {
          if(m.groupCount() > 0) {
              numbers = m.group(group);
          } else {
              throw new IllegalArgumentException();
          }
      }
      return numbers;
  }
    
    /**
     * Any failure, a null array included, is swallowed and gives null instead of an exception.
     */
    public static String fromUtf8(byte[] bb) {
        String ret = null;
        try { ret = new String(bb, "UTF-8"); } catch (Throwable t) { }
        return ret;
    }
    
    /**
     * Hashes the non-null strings one after another as if they were concatenated, so ("ab","c")
     * and ("a","bc") give the same digest. getBytes uses the platform default charset, so
     * non-ASCII text depends on that default. With no arguments the digest of empty input is
     * returned.
     */
    public static String sha1Base64(String... inputData) {
        MessageDigest messageDigest = getDigest("SHA-1");
        messageDigest.reset();
        for (int i = 0; i < inputData.length; i++) {
            if (inputData[i] != null)
                messageDigest.update(inputData[i].getBytes());
        }
        String b64Digest = Base64Encoder.encodeToString(messageDigest.digest());
        if (b64Digest == null)
        	return null;
        // A 20-byte SHA-1 digest is 28 Base64 chars with padding. If the encoder returns 27
        // unpadded chars, pad is 1 and one '=' is appended. A length already divisible by four
        // gives pad 4, and nothing is added.
        int pad = 4 - b64Digest.length() % 4;  // always pad Base64
        if (pad < 4) {
        	StringBuilder sb = new StringBuilder(b64Digest);
        	for (int i= 0; i < pad; i++) {
        		sb.append('=');
        	}
        	b64Digest = sb.toString();
        }
        return b64Digest;        
    }
    
      /**
       * Reads the count prefix that writeList writes, then has the reader decode that many items
       * in order. A count of zero or less returns null, so an empty list written by writeList
       * reads back as null rather than empty.
       */
      public static List readList(DataInputStream stream, ObjectReader reader) throws IOException {
        int count = stream.readInt();
        if (count <= 0)
          return null; 
        List list = ObjectReader.createList();
        for (int n = 0; n < count; n++)
          list.add(reader.readFrom(stream)); 
        return list;
      }
      
      /**
       * Counts only Writable items, so the count matches what is written. Other items are dropped.
       * The reader is readList(DataInputStream, ObjectReader).
       */
      public static List writeList(List list, DataOutputStream stream) throws IOException {
        if (list == null) {
          stream.writeInt(0);
        } else {
          // The count has to be written before the items, so a first pass counts the Writable
          // entries and a second pass writes them. Both passes must use the same test, or the
          // reader would expect a wrong number of items.
          int count = 0;
          for (int n = 0; n < list.size(); n++) {
            if (list.get(n) instanceof Writable)
              count++; 
          } 
          stream.writeInt(count);
          for (int n = 0; n < list.size(); n++) {
            Object object = list.get(n);
            if (object instanceof Writable)
              ((Writable)object).writeTo(stream); 
          } 
        } 
        return list;
      }
      
      /**
       * Adds "duration", "video_width" and "video_height" to json where the metadata can be read;
       * if any argument is null, json is returned untouched. The same object is changed and
       * returned.
       */
      public static JSONObject addVideoInfo(Context context, JSONObject json, Uri video) {
          if (context == null || json == null || video == null) {
              return json;
          }

          // MediaMetadataRetriever is used from GINGERBREAD_MR1 on. The width and height metadata
          // keys exist only from ICE_CREAM_SANDWICH, so releases in between get the duration only.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
              MediaMetadataRetriever retriever = null;
              try {
                  retriever = new MediaMetadataRetriever();
                  retriever.setDataSource(context, video);
                  putDuration(json, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                      putVideoSize(json, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                              retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                  }
              } catch (RuntimeException ignore) {
              } finally {
                  // A RuntimeException, such as the IllegalArgumentException setDataSource throws
                  // for a Uri it cannot open, is swallowed and keeps any keys already added. The
                  // retriever is released on every path.
                  if (retriever != null) {
                      try {
                          retriever.release();
                      } catch (IOException ignore) {
                      }
                  }
              }
          } else {
              // Older releases read the values from a MediaPlayer. create returns null when the
              // media cannot be opened, and then nothing is added. The player is released right
              // after reading.
              MediaPlayer mediaPlayer = MediaPlayer.create(context, video);
              if (mediaPlayer != null) {
                  putDuration(json, mediaPlayer.getDuration());
                  putVideoSize(json, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                  mediaPlayer.release();
              }
          }
          
          return json;
      }

      public static JSONObject putDuration(JSONObject json, int duration) {
          try {
              // Milliseconds become seconds in a decimal string: 1500 gives "1.5" and 60000 gives
              // "60.0".
              json.put("duration", Double.toString(0.001 * duration));
          } catch (JSONException ignore) {
          }
          return json;
      }

      public static JSONObject putVideoSize(JSONObject json, int width, int height) {
          try {
              // Width and height are stored as numbers, while duration is stored as a string.
              json.put("video_width", width);
              json.put("video_height", height);
          } catch (JSONException ignore) {
          }
          return json;
      }

      /**
       * Adds message-option fields to content in place; null options returns content untouched. A
       * JSONException stops the remaining puts but keeps those already made.
       */
      public static JSONObject putMessageOptions(JSONObject content, MessageOptions options, Location location, boolean exchange) {
          if (options == null)
              return content;

          try {
              if (exchange) {
                  // Whether a receipt is requested depends only on the exchange flag, not on
                  // options.
                  content.put("request_receipt", 1);
              }

              if (options.isShredEnabled()) {
                  content.put("shred_after", options.getShredAfter());
              }

              // Location needs both the option enabled and a non-null fix. The location object is
              // stored as its JSON text, a string value, not as a nested object.
              if (options.isLocationEnabled() && location != null) {
                  JSONObject jsonLocation = new JSONObject();
                  jsonLocation.put("latitude", location.getLatitude());
                  jsonLocation.put("longitude", location.getLongitude());
                  jsonLocation.put("timestamp", location.getTime());
                  jsonLocation.put("altitude", location.getAltitude());
                  jsonLocation.put("horizontalAccuracy", location.getAccuracy());
                  jsonLocation.put("verticalAccuracy", location.getAccuracy());
                  content.put("location", jsonLocation.toString());
              }
          } catch (JSONException ignore) {
          }

          return content;
      }

      /**
       * Only whole-number strings are used: "2500" gives "2.5", while null, "2500.5" or other text
       * leaves json unchanged.
       */
      public static JSONObject putDuration(JSONObject json, String duration) {
          try {
              if (duration != null)
                  putDuration(json, Integer.parseInt(duration));
          } catch (NumberFormatException ignore) {
          }
          
          return json;
      }

      /**
       * Both strings are parsed before the call, so if either is missing or not an integer,
       * neither key is written; "640" and "480" write both.
       */
      public static JSONObject putVideoSize(JSONObject json, String width, String height) {
          try {
              if (width != null && height != null)
                  putVideoSize(json, Integer.parseInt(width), Integer.parseInt(height));
          } catch (NumberFormatException ignore) {
          }
          return json;
      }
      
      /**
       * Writes a separator and then the member, as needed for every member after the first in an
       * object. A null value writes neither, so no stray comma appears.
       */
      private static void writeMember(JsonWriter jsonWriter, String name, CharSequence value) throws IOException {
        if (value != null) {
          jsonWriter.writeComma();
          writeFirstMember(jsonWriter, name, value);
        } 
      }
      
      /**
       * Adds capability to set only when key holds true in json; nothing is ever removed from the
       * set.
       */
      public static void addCapability(JsonValue json, String key, Capability capability, Set set) {
          if (JsonUtils.getBoolean(json, key))
              set.add(capability);
      }

      /**
       * Parses each array element with readAccountInfo and appends the results in array order; a
       * null array adds nothing.
       */
      public static void readPublicKeys(JsonValue array, List list) {
        PublicKey2 publicKey2;
        JsonValue jsonObject;
        if (array != null) {
          for (int n = 0; n < array.size(); n++) {
            jsonObject = array.getAt(n);
            publicKey2 = readAccountInfo(jsonObject);
            if (publicKey2 != null)
              list.add(publicKey2); 
          } 
        }
      }

      public static void showMap(Context context, double latitude, double longitude, float accuracy, String gmapQuery) {
          // gmapQuery is a format string that receives latitude, longitude, accuracy and the
          // localized undisclosed-location label, in that order. A pattern that asks for other
          // positions or types throws IllegalFormatException. startActivity throws
          // ActivityNotFoundException if nothing handles the Uri.
          Intent gmapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(gmapQuery, latitude, longitude, accuracy, context.getString(R.string.undisclosed_location))));
          context.startActivity(gmapIntent);
      }

      public static void copyToClipboard(Context context, String text) {
          if (text == null) {
              return;
          }

          // ClipData and the content clipboard exist only from Honeycomb on. Earlier releases use
          // the older text clipboard, which takes plain text with no label.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
              ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
              ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.silent_text), text);
              clipboard.setPrimaryClip(clip);
          } else {
              android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
              clipboard.setText(text);
          }

          // The confirmation toast shows on both paths; a null text returns before it, so no toast
          // appears.
          Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
      }
      
      /**
       * Adds a new display-only preference whose title is the key argument and whose summary is
       * txt. No preference key is set, so setPreferenceSummary cannot find it by that text later.
       */
      public static void addPreference(PreferenceGroup prefGroup, CharSequence key, CharSequence txt) {
          Preference preference = new Preference(prefGroup.getContext());
          preference.setTitle(key);
          preference.setSummary(txt);
          prefGroup.addPreference(preference);
      }
      
      /**
       * Zeroes the backing array only for array-backed CharBuffers, such as those readChars
       * returns; any other CharSequence, String included, is left untouched. For a buffer read as
       * "abc" by readChars, offset 0 and length 3 clear all three chars.
       */
      public static void wipe(CharSequence cs) {
          if (cs instanceof CharBuffer) {
              CharBuffer cb = (CharBuffer) cs;

              if (cb.hasArray()) {
                  char []garbage = cb.array();
                  int offset = cb.arrayOffset();
                  int length = cb.length();

                  // Keeps the loop from writing past the end of the array.
                  if (offset + length > garbage.length)
                      throw new IndexOutOfBoundsException();

                  for (int i = 0; i < length; i++)
                      garbage[offset + i] = 0;
              }
          }
      }

      /**
       * Appends "SimpleName{" and the hex identity hash, with no closing brace. Anonymous classes
       * have an empty simple name, so the binary name is cut after its last dot instead:
       * "com.sample.Outer$1" becomes "Outer$1".
       */
      public static void buildShortClassTag(Object object, StringBuilder str) {
          if (object == null) {
              str.append("null");
          } else {
              String name = object.getClass().getSimpleName();
              if (name == null || name.length() <= 0) {
                  name = object.getClass().getName();
                  int end = name.lastIndexOf('.');
                  if (end > 0) {
                      name = name.substring(end + 1);
                  }
              }
              str.append(name).append('{').append(Integer.toHexString(System.identityHashCode(object)));
          }
      }

      /**
       * Asks for the best enabled provider for fine accuracy, with no altitude, bearing or power
       * requirement and cost allowed. The passive provider only relays fixes other providers
       * obtain, so it does not count as available.
       */
      public static boolean isLocationAvailable(Context context) {
          boolean result = false;
          LocationManager lman = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
          if (lman != null) {
              Criteria criteria = new Criteria();
              criteria.setAccuracy(Criteria.ACCURACY_FINE);
              criteria.setAltitudeRequired(false);
              criteria.setBearingRequired(false);
              criteria.setCostAllowed(true);
              criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
              String bestProvider = lman.getBestProvider(criteria, true);
              if (bestProvider != null && !"passive".equals(bestProvider)) {
                  result = true;
              }
          }
          return result;
      }
      
      /**
       * Null counts as too short; getString uses length 1 to skip null and empty values.
       */
      public static boolean isLongEnough(String setting, int length) {
          return (setting != null && setting.length() >= length);
      }
      
      /**
       * Null-safe equality: two nulls are equal, and a null and a non-null never are.
       */
      public static boolean areEqual(String s1, String s2) {
          boolean same;
          if (s1 == null) {
              same = (s1 == s2);
          } else {
              same = (s2 != null && s1.equals(s2));
          }
          return same;
      }

      /**
       * Stops at the first match; a null value matches a null option, and a null options array
       * gives false.
       */
      public static boolean isOneOf(String value, String... options) {
          boolean result = false;

          if (options != null) {
              int n = 0;
              while (!result && n < options.length) {
                  String item = options[n];
                  if (value == null) {
                      result = (item == null);
                  } else if (item != null && value.equals(item)) {
                      result = true;
                  }
                  n++;
              }
          }
          return result;
      }
      
      public static boolean isEmpty(Collection col) {
          return (col == null || col.isEmpty());
      }
      
      /**
       * A length of zero or less returns null, to match writeBytes, which writes 0 for both null
       * and empty arrays. readFully throws EOFException if the stream ends before length bytes.
       */
      public static byte[] readBytes(DataInputStream stream) throws IOException {
          int length = stream.readInt();
          if (length <= 0) {
            return null;
          }
          byte[] bytes = new byte[length];
          stream.readFully(bytes);
          return bytes;
        }
      
      /**
       * Hashes data with the named algorithm and returns the digest; null data is returned as null
       * without hashing.
       */
      public static byte[] digest(String algorithm, byte[] data) {
          byte[] result = data;
          if (result != null) {
              try {
                  MessageDigest digest = MessageDigest.getInstance(algorithm);
                  result = digest.digest(data);
              } catch (Exception ignore) {
                  int hash = data.hashCode();
                  result = new byte[] {(byte) (hash>>>24), (byte) (hash>>16), (byte) (hash>>8), (byte) hash};
              }
          }
          return result;
      }
      
      /**
       * Length-prefixed bytes. Null and empty both write 0, and readBytes(DataInputStream) returns null
       * for that.
       */
      public static byte[] writeBytes(byte[] bytes, DataOutputStream stream) throws IOException {
          if (bytes == null) {
            stream.writeInt(0);
          } else {
            stream.writeInt(bytes.length);
            stream.write(bytes);
          } 
          return bytes;
        }
      
      /**
       * Skips null arrays, hashes the rest as one concatenated input and returns the raw 20-byte
       * digest.
       */
      public static byte[] sha1(byte[]... inputData) {
          MessageDigest messageDigest = getDigest("SHA-1");
          messageDigest.reset();
          for (int i = 0; i < inputData.length; i++) {
              if (inputData[i] != null)
                  messageDigest.update(inputData[i]);
          }
          return messageDigest.digest();
      }
      
      /**
       * Each char array is turned into bytes by BufferUtils and hashed, and that temporary byte
       * copy is wiped at once. The digest and its Base64 bytes are also wiped after conversion to
       * chars, so the returned char array is the only copy left, for the caller to wipe.
       */
      public static char[] sha1Base64(char[]... inputData) {
          MessageDigest messageDigest = getDigest("SHA-1");
          messageDigest.reset();
          for (int i = 0; i < inputData.length; i++) {
              byte[] rawData = BufferUtils.toBytes(inputData[i]);
              messageDigest.update(rawData);
              BufferUtils.wipe(rawData);
          }
          byte[] digest = messageDigest.digest();
          byte[] b64Digest = Base64Encoder.encode(digest);
          char[] cResult = BufferUtils.toChars(b64Digest);
          BufferUtils.wipe(b64Digest);
          BufferUtils.wipe(digest);
          return cResult;
      }
      
      /**
       * Same lookup rule as getInt, with longs: the first non-zero value among the columns
       * present, else 0.
       */
      public static long getLong(Cursor cursor, String... columnNames) {
          long result;
          if (cursor == null) {
              result = 0;
          } else {
              result = 0;
              for (int i = 0; i < columnNames.length; ++i) {
                  int columnIndex = cursor.getColumnIndex(columnNames[i]);
                  if (columnIndex >= 0) {
                      result = cursor.getLong(columnIndex);
                      if (result != 0) {
                          break;
                      }
                  }
              }
          }
          return result;
      }
      
      /**
       * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context. The number
       * becomes the scheme-specific part of the custom call Uri, encoded by Uri.fromParts.
       */
      public static Intent getCallIntent(String inNumber) {
          Intent call = new Intent("com.bravilia.silentphone.action.NEW_OUTGOING_CALL", Uri.fromParts("silenttel", inNumber, null));
          call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          return call;
      }
      
      /**
       * The inverse of writeAccountInfo(AccountInfo, DataOutputStream), using the same key names.
       * A missing "version" throws NullPointerException. A missing "signatures" gives an empty list.
       */
      public static PublicKey2 readAccountInfo(JsonValue json) {
          // A null json returns an AccountInfo with nothing set rather than null, so
          // readPublicKeys appends it like any other entry.
          AccountInfo keyInfo = new AccountInfo();
          if (json != null) {
              keyInfo.setRevision(json.get("version").number);
              keyInfo.setPublicName(JsonUtils.getString(json,"locator"));
              keyInfo.setEmail(JsonUtils.getString(json,"owner"));
              keyInfo.setPhone(JsonUtils.getString(json, "keySuite"));
              keyInfo.setSessionId(JsonUtils.getString(json, "comment"));
              keyInfo.setCreatedAt(JsonUtils.getTimestamp(json, "start_date"));
              keyInfo.setUpdatedAt(JsonUtils.getTimestamp(json, "expire_date"));
              keyInfo.setKeyData(JsonUtils.getBytes(json, "pubKey"));
              keyInfo.setSignature(JsonUtils.getBytes(json, "privKey"));
              JsonValue signatures = json.get("signatures");
              List<SecretRecord> list = new ArrayList<SecretRecord>();
              if (null != signatures) {
                  readSecretRecords(signatures, list);
              }
              keyInfo.setEntries(list);
          }
          return keyInfo;
      }
      
      /**
       * Reads the format written by writeChars(CharSequence, DataOutputStream). It wraps a new
       * array, so wipe(CharSequence) can zero the result later.
       */
      public static CharSequence readChars(DataInputStream stream) throws IOException {
          CharBuffer charBuffer;
          // Each char is read as two bytes by readChar; a stream shorter than length chars throws
          // EOFException.
          int length = stream.readInt();
          if (length <= 0) {
            charBuffer = null;
          } else {
            char[] chars = new char[length];
            for (int n = 0; n < chars.length; n++)
              chars[n] = stream.readChar(); 
            charBuffer = CharBuffer.wrap(chars);
          } 
          return charBuffer;
        }
      
      /**
       * A flag of zero or less returns null without calling the reader. Otherwise the reader alone
       * decides how much of the stream the object uses.
       */
      public static Object readObject(DataInputStream stream, ObjectReader reader) throws IOException {
          Object object;
          int present = stream.readInt();
          if (present <= 0) {
            object = null;
          } else {
            object = reader.readFrom(stream);
          } 
          return object;
        }
      
      /**
       * Occurrences before minIdx are ignored, so "a@b@c" cut at "@" from 2 gives "a@b".
       */
      public static String truncateAt(String s, String truncAtFirst, int minIdx) {
          // A null s returns null. If there is no occurrence at or after minIdx, or minIdx is past
          // the end, s comes back unchanged.
          String result = null;
          if (s != null) {
             result = s;
             int pos = result.indexOf(truncAtFirst, minIdx);
             if (pos >= 0) {
                 result = result.substring(0, pos);
             }
          }
          return result;
      }
      
      /**
       * Writes the name and the value's string form with no leading separator; a null value writes
       * nothing.
       */
      private static void writeFirstMember(JsonWriter jsonWriter, String name, CharSequence value) throws IOException {
        if (value != null) {
          jsonWriter.writeName(name);
          jsonWriter.writeString(String.valueOf(value));
        } 
      }
      
      /**
       * Parses each array element into a SecretRecord under the key names writeSecretRecord uses.
       * A null element still appends an empty record, so list positions match array positions.
       */
      public static void readSecretRecords(JsonValue signatures, List list) {
          if (null != signatures) {
              for (int i = 0; i < signatures.size(); ++i) {
                  JsonValue sigJsonObj = signatures.getAt(i);
                  SecretRecord record = new SecretRecord();
                  if (null != sigJsonObj) {
                      record.setTag(JsonUtils.getString(sigJsonObj, "hashList"));
                      record.setData(JsonUtils.getBytes(sigJsonObj, "signature"));
                      record.setLabel(JsonUtils.getString(sigJsonObj, "signed_by"));
                      record.setTimestamp(JsonUtils.getTimestamp(sigJsonObj, "start_date"));
                  }
                  if (record != null) {
                      list.add(record);
                  }
              }
          }
      }
      
      /**
       * Looks the preference up by key anywhere under the group; a key that is not found is
       * ignored.
       */
      public static void setPreferenceSummary(PreferenceGroup prefGroup, CharSequence key, CharSequence txt) {
          Preference value = prefGroup.findPreference(key);
          if (value != null) {
              value.setSummary(txt);
          }
      }
      
      /**
       * Resolves the call intent, built with a fixed sample address, against the installed
       * activities; true means some app handles that action and Uri scheme.
       */
      public static boolean canCall(Context context) {
          Intent call = getCallIntent("alice@mail.example");
          return context.getPackageManager().resolveActivity(call, 0) != null;
      }
      
      /**
       * Null and zero-length arrays both count as empty.
       */
      public static boolean isEmpty(Object[] array) {
          return (array == null || array.length <= 0);
      }
      
      /**
       * Hashes the same way as sha1Base64(char[]...) but with BufferUtils' raw conversions; the
       * digest goes through toRawChars rather than Base64 encoding.
       */
      public static char[] sha1Chars(char[]... inputData) {
          MessageDigest messageDigest = getDigest("SHA-1");
          messageDigest.reset();
          for (int i = 0; i < inputData.length; i++) {
              byte[] rawData = BufferUtils.toRawBytes(inputData[i]);
              messageDigest.update(rawData);
              BufferUtils.wipe(rawData);
          }
          byte[] digest = messageDigest.digest();
          char[] cResult = BufferUtils.toRawChars(digest);
          BufferUtils.wipe(digest);
          return cResult;
      }
      
      /**
       * Returns the first column value with at least one char; null and "" are skipped, so columns
       * holding "" and "x" give "x". A null cursor or no match gives null.
       */
      public static String getString(Cursor cursor, String... columnNames) {
          String result;
          if (cursor == null) {
              result = null;
          } else {
              result = null;
              for (int i = 0; i < columnNames.length; ++i) {
                  int columnIndex = cursor.getColumnIndex(columnNames[i]);
                  if (columnIndex >= 0) {
                      String value = cursor.getString(columnIndex);
                      if (isLongEnough(value, 1)) {
                          result = value;
                          break;
                      }
                  }
              }
           }
          return result;
      }
      
      public static String reverseEmail(String email){
          String reverseEmail = null;
          if (email != null) {
              // "user@host" becomes "@user": the local part is kept with '@' in front of it, and
              // the domain is dropped. With several '@' the local part ends at the first one, so
              // "a@b@c" gives "@a". Text without '@' comes back unchanged.
              reverseEmail = email.replaceAll("^([^@]+)@(.+)$", "@$1");
          }
          return reverseEmail;
      }
      
      /**
       * Builds one Envelope per user: username as key, full_name as title, email as body and the
       * "numbers" array as tags. A null user still appends an empty Envelope, and a missing
       * numbers array leaves tags null rather than empty.
       */
      public static void readContacts(JsonValue contacts, List list) {
          if (null != contacts) {
              for (int i = 0; i < contacts.size(); ++i) {
                  // This iterates through users
                  JsonValue userObj = contacts.getAt(i);
                  Envelope contact = new Envelope();
                  if (null != userObj) {
                      contact.setKey(JsonUtils.getString(userObj, "username"));
                      contact.setTitle(JsonUtils.getString(userObj, "full_name"));
                      contact.setBody(JsonUtils.getString(userObj, "email"));
                      JsonValue phoneNumbersArray = userObj.get("numbers");
                      CharSequence[] phoneNumbers = null;
                      if (phoneNumbersArray != null) {
                          phoneNumbers = new CharSequence[phoneNumbersArray.size()];
                          for (int p = 0; p < phoneNumbers.length; ++p) {
                              CharSequence phoneNumber = JsonUtils.getStringAt(phoneNumbersArray, p);
                              phoneNumbers[p] = phoneNumber;
                          }
                      }
                      contact.setTags(phoneNumbers);
                  }
                  if (contact != null) {
                      list.add(contact);
                  }
              }
          }

      }
      
      /**
       * A null input or any encoding failure gives null instead of an exception.
       */
      public static byte[] toUtf8(String s) {
          byte ret[] = null;
          try { ret = s.getBytes("UTF-8"); } catch (Throwable t) { }
          return ret;
      }

      /**
       * Maps a MIME type to a type identifier, checking in order the image/, video/ and audio/
       * prefixes, then the two vCard types, then PDF; anything else, or null, gives "public.data".
       * Matching is case-sensitive, so "Image/PNG" falls through to "public.data".
       */
      public static String getUti(String mimeType) {
          return mimeType == null ? "public.data" :
                  mimeType.startsWith("image/") ? "public.image" :
                  mimeType.startsWith("video/") ? "public.movie" :
                  (mimeType.startsWith("audio/")) ? "public.audio" :
                  (mimeType.equals("text/vcard") || mimeType.equals("text/x-vcard")) ? "public.vcard" :
                   mimeType.equals("application/pdf") ? "com.adobe.pdf" :
                   "public.data";
      }

      /**
       * Accepts the generic image identifier and four format-specific ones; for images, getUti
       * only ever returns the generic "public.image".
       */
      public static boolean isImage(String uti) {
          return ("public.image".equals(uti) || "com.microsoft.bmp".equals(uti) ||
                  "com.compuserve.gif".equals(uti) || "public.png".equals(uti) ||
                  "public.jpeg".equals(uti));
      }

      /**
       * True for the generic movie identifier and two format-specific video identifiers; null
       * gives false.
       */
      public static boolean isVideo(String uti) {
          return ("public.movie".equals(uti) || "public.3gpp".equals(uti) || "public.mpeg-4".equals(uti));
      }

      /**
       * Escapes <, >, & and ", and copies every other char as it is. Existing entities get escaped
       * again: "&lt;" becomes "&amp;lt;". A null html throws NullPointerException.
       */
      public static String escapeHtml(String html) {
          CharArrayWriter escaped = new CharArrayWriter();
          int len = html.length();
          for (int i = 0; i < len; i++) {
              char ch = html.charAt(i);
              switch (ch) {
                  case '<':   escaped.append("&lt;");
                              break;
                  case '>':   escaped.append("&gt;");
                              break;
                  case '&':   escaped.append("&amp;");
                              break;
                  case '"':   escaped.append("&quot;");
                              break;
                  default:    escaped.append(ch);
              }
          }
          return escaped.toString();
      }
      
      /**
       * Turns the checked NoSuchAlgorithmException into an unchecked RuntimeException, so the
       * SHA-1 helpers need no throws clause.
       */
      private static MessageDigest getDigest(String algorithm) {
          MessageDigest messageDigest;
          try {
              messageDigest = MessageDigest.getInstance(algorithm);
          } catch (NoSuchAlgorithmException e) {
              throw new RuntimeException(e);
          }
          return messageDigest;
      }

}
