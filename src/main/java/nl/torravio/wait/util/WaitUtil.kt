/*
 * Collects app-wide helpers in one singleton: network diagnostics reported to crash monitoring,
 * location and support dialogs, a share intent for content credits, event tracking, hashing, raw
 * resource reading, time-left formatting and small settings stored with Paper. Several helpers
 * return liveData builders whose blocks run only while observed, so callers must observe the
 * result to start the work. Stored values (return URL scheme, tablet surrounding id, read font
 * size) use fixed Paper keys, and the return scheme is also cached in a LiveData that is checked
 * before storage. The support flow goes from startWhatsappContactFlow to createWhatsappIntent,
 * which also calls trackEvent.
 */
package nl.torravio.wait.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import coil.ImageLoader
import coil.request.ImageRequest
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import org.greenrobot.eventbus.EventBus
import com.facebook.CallbackManager
import com.facebook.appevents.AppEventsLogger
import com.facebook.internal.CallbackManagerImpl
import com.smartlook.sdk.smartlook.SmartlookBase
import diagnostics.DiagnosticRequest
import diagnostics.DiagnosticTaskSpec
import app.state.ConfirmDialogArgs
import app.state.FontSizeChangedEvent
import io.paperdb.Paper
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayDeque
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.net.info.IpAddress
import app.net.info.IpAddressFetcher
import app.net.info.NetworkInfoFetcher
import app.net.info.NetworkInfoResult
import netinfo.PingRequest
import app.net.info.PingResult
import nl.torravio.wait.R
import nl.torravio.wait.activities.MainActivityQrListener
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.QueueRegistry
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.GPSAccessState
import nl.torravio.wait.models.WaitInfoPlusTrainSession
import nl.torravio.wait.models.WaitOVSession
import nl.torravio.wait.models.WaitOVStationSession
import nl.torravio.wait.models.WaitSession
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.repositories.ConfigRepository
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.ui.qr.QRContactInfoDialogFragment
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

object WaitUtil {

	/**
	 * While this is null, trackEvent skips Facebook logging.
	 */
	var facebookEventsLogger: AppEventsLogger? = null

	/**
	 * Builds a success listener and a failure listener that share the caller's counter and this
	 * check's type label, then passes both, together with the request, to the diagnosis runner.
	 */
	private fun runNetworkCheck(
		modelClass: Class<out Any>,
		diagnosticRequest: DiagnosticRequest,
		type: String,
		success: AtomicInteger,
	) {
		val successListener = NetworkSuccessLogger(modelClass, type, success)
		val errorListener = NetworkFailureLogger(type, success)
		org.belsatec.netdiag.NetworkDiagnosis.execute(diagnosticRequest, DiagnosticTaskSpec(null, null, successListener, errorListener))
	}

	/**
	 * Runs four network checks on the IO dispatcher and emits true once all have reported. Before
	 * emitting, it leaves a breadcrumb and sends a report whose message joins a random UUID and
	 * the current ISO timestamp, as DIAGW-<uuid>-<timestamp>, so each run can be told apart.
	 * Nothing runs until the returned LiveData is observed.
	 */
	fun runNetworkDiagnostics(context: FragmentActivity) = liveData(Dispatchers.IO) {
		val success = AtomicInteger()

		// The setting "wait.diagHost" ("host:port") points every check at one host (tests: 127.0.0.1)
		val diagHost: String? = System.getProperty("wait.diagHost")
		// Only one address is checked. Without an override it uses the default host, and the same
		// override also replaces both ping targets below.
		val addresses = arrayOf("https://${diagHost ?: "api.ipify.org"}/?format=text")
		runNetworkCheck(IpAddress::class.java, IpAddressFetcher(context, addresses), "ip", success)
		runNetworkCheck(NetworkInfoResult::class.java, NetworkInfoFetcher(context), "networkinfo", success)
		runNetworkCheck(PingResult::class.java, PingRequest(diagHost ?: "storage.example"), "ping-wait", success)
		runNetworkCheck(PingResult::class.java, PingRequest(diagHost ?: "status.example"), "ping-eye", success)

		// Wait until all four checks have reported back
		while(success.get() < 4) {
			// Polls every 100 ms. Each check's success or failure listener must increment the
			// counter, or the count never reaches 4 and this loop never ends.
			delay(100)
		}
		Bugsnag.leaveBreadcrumb("DIAGW NETWORK DIAG", mapOf(
				"step" to "completed"
			), BreadcrumbType.LOG)

		val siFormatter = ISODateTimeFormat.dateTime()
		val messageUuid = UUID.randomUUID()
		val datePart = siFormatter.print(DateTime())
		val errorReport = "DIAGW-$messageUuid-$datePart"
		val diffExcep = Exception(errorReport)
		Bugsnag.notify(diffExcep)

		println(1)
		emit(true)
	}

	private val ioScope = CoroutineScope(Dispatchers.IO)

	/**
	 * Holds the return URL scheme in memory. returnUrlLiveDataRef is the same object, so writes
	 * through it land here and observers of either one see them.
	 */
	private val returnUrlLiveData = MutableLiveData<String?>(null)
	val returnUrlLiveDataRef = returnUrlLiveData

	enum class WifiState {
		Disabled,
		EnabledNotConnected,
		Connected,
	}

	/**
	 * Title and message come from two checks. Location switched off gives the disabled title.
	 * Coarse permission granted with location on gives the reduced title and message. Anything
	 * else gives the denied title with the general message. The settings button opens the app's
	 * details page, where permissions are changed, when location is on, and otherwise opens the
	 * device location settings.
	 */
	fun showLocationDeniedDialog(activity: Activity) {
		val permissionGranted = GpsLocationTracker.getInstance().hasCoarseLocationPermission(activity)
		val isLocationEnabled = GpsLocationTracker.getInstance().isLocationEnabled()

		val dialog = MaterialDialog(activity)
		val titleRes = if(!isLocationEnabled) {
			R.string.intro_location_disabled_title
		} else if(permissionGranted) {
			R.string.intro_location_reduced_title
		} else {
			R.string.intro_location_denied_title
		}
		dialog.title(titleRes)

		val messageRes = if(permissionGranted && isLocationEnabled) {
			R.string.intro_location_reduced_description
		} else {
			R.string.intro_location_description
		}
		dialog.message(messageRes)

		dialog.positiveButton(R.string.popup_settings, click = {
			if(isLocationEnabled) {
				val intent = Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + activity.packageName)
				)
				intent.addCategory(Intent.CATEGORY_DEFAULT)
				intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
				activity.startActivity(intent)
			} else {
				activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
			}
		})
		dialog.negativeButton(R.string.general_back) {
			dialog.dismiss()
		}
		dialog.show()
	}

	fun startWhatsappContactFlow(activity: FragmentActivity) {
		// The liveData block runs only while observed. The empty forever-observer starts it, so
		// the snapshot with the last known location is sent whatever the dialog result; latitude
		// and longitude may be null.
		liveData {
			val configRepository = ConfigRepository.getInstance()
			val location = GpsLocationTracker.getInstance().locationUpdatesView.value
			configRepository.api.reportTroubleshootingSnapshot(
				location?.latitude,
				location?.longitude,
			)
			emit(true)
		}.observeForever {
			// intentionally left blank
		}

		val dialog = MaterialDialog(activity)
		dialog.title(R.string.whatsapp_contact_title)
		dialog.message(R.string.whatsapp_contact_message)
		// Yes builds the chat intent with the diagnostics text and no builds it without; both use
		// the same chat link.
		dialog.positiveButton(R.string.whatsapp_contact_yes, click = {
			activity.startActivity(createWhatsappIntent(activity, true))
		})
		dialog.negativeButton(R.string.whatsapp_contact_no) {
			activity.startActivity(createWhatsappIntent(activity, false))
		}
		dialog.show()
	}

	/**
	 * Loads the credit's photo on the IO dispatcher, saves it as a JPEG at quality 85 in the cache
	 * images folder, and emits a chooser for an ACTION_SEND intent carrying that image and a
	 * localized message. When the photo yields no drawable, nothing is emitted. The cast below
	 * requires the loaded drawable to be a BitmapDrawable.
	 */
	fun getContentCreditShareIntent(
		context: Context,
		contentCredit: LiteratureItem,
		currentSurrounding: Surrounding?,
		currentSession: WaitSession?,
	) = liveData(Dispatchers.IO) {
		val imageLoader = ImageLoader.Builder(context).build()
		val builder = ImageRequest.Builder(context)
		builder.data(contentCredit.photo)
		val request = builder.build()
		val drawable = imageLoader.execute(request).drawable
		if(drawable != null) {
			val bitmap = (drawable as BitmapDrawable).bitmap

			val cachePath = File(context.cacheDir, "images")
			if(!cachePath.exists()) {
				cachePath.mkdirs() // don't forget to make the directory
			}
			// createTempFile gives each share its own file name, so earlier shared images are not
			// overwritten.
			val file = File.createTempFile("SHARE_", ".jpg", cachePath)
			val stream = FileOutputStream(file)
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)
			stream.flush()
			stream.close()

			// FileProvider turns the file into a content Uri under this authority, which must
			// match the provider declared for the app. Other apps can read it only through the
			// grant flag set below.
			val sharableUri =
				FileProvider.getUriForFile(context, "nl.torravio.wait.share.provider", file)
			println("Got sharable image uri $sharableUri")

			// The share text is built, and the chooser emitted, on the main dispatcher.
			withContext(Dispatchers.Main) {
				// Audio books get the listen verb, while magazines, books and articles get the
				// read verb. Any other type leaves both the verb and the type word empty.
				val actionRead = when(contentCredit.type.getLiteratureType()) {
					LiteratureType.MAGAZINE -> context.getString(R.string.content_credit_share_action_read)
					LiteratureType.BOOK -> context.getString(R.string.content_credit_share_action_read)
					LiteratureType.AUDIO_BOOK -> context.getString(R.string.content_credit_share_action_listen)
					LiteratureType.ARTICLE -> context.getString(R.string.content_credit_share_action_read)
					else -> ""
				}
				val type = when(contentCredit.type.getLiteratureType()) {
					LiteratureType.MAGAZINE -> context.getString(R.string.content_credit_share_action_type_magazine)
					LiteratureType.BOOK -> context.getString(R.string.content_credit_share_action_type_book)
					LiteratureType.AUDIO_BOOK -> context.getString(R.string.content_credit_share_action_type_audiobook)
					LiteratureType.ARTICLE -> context.getString(R.string.content_credit_share_action_type_article)
					else -> ""
				}
				var role = ""
				// The location phrase is added only for a known surrounding whose id is not 242.
				// Example: a bus session turns role into " <bus text> <where text with the
				// surrounding name>". With no matching session type, role is just the where text.
				// Otherwise role stays empty.
				if(currentSurrounding != null && currentSurrounding.id != 242) {
					if(currentSession is WaitOVSession) {
						role = context.getString(R.string.content_credit_share_text_bus)
					} else if(currentSession is WaitOVStationSession) {
						role = context.getString(R.string.content_credit_share_text_busstop)
					} else if(currentSession is WaitInfoPlusTrainSession) {
						role = context.getString(R.string.content_credit_share_text_train)
					}
					var location = context.getString(
						R.string.content_credit_share_text_where,
						currentSurrounding.name
					)
					if(role.isNotEmpty()) {
						location = " $role $location"
					}
					role = location
				}

				val shareIntent: Intent = Intent().apply {
					action = Intent.ACTION_SEND
					var message = context.getString(R.string.content_credit_share_text)
					// The template takes four arguments in this order: verb, type word, item name
					// and role phrase.
					message = java.lang.String.format(
						message,
						actionRead,
						type,
						contentCredit.name,
						role
					)
					putExtra(Intent.EXTRA_TEXT, message)
					putExtra(Intent.EXTRA_STREAM, sharableUri)
					// Lets the receiving app read the content Uri passed in the stream extra.
					addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
					this.type = "image/*"
				}

				val chooser = Intent.createChooser(
					shareIntent,
					context.getString(R.string.app_name)
				)
				emit(chooser)
			}
		}
	}

	/**
	 * Always logs the event and returns a view intent for the chat link. With reportDiagnostics,
	 * it gathers app and device build info, location permission and settings state, the current
	 * position, the session, and the user id (-1 without an access token). It fills these into a
	 * localized template and appends the result, URL-encoded, as the text parameter.
	 */
	fun createWhatsappIntent(activity: Activity, reportDiagnostics: Boolean): Intent {
		trackEvent("Whatsapp opened", null)

		var url = "https://api.whatsapp.com/send?phone=31600000000"

		if(reportDiagnostics) {
			var debugInfo = ""
			val appVersion = "2023.4.0:359"
			debugInfo += ("App version: $appVersion \n")
			debugInfo += ("Android SDK version: ${Build.VERSION.SDK_INT} \n");
			debugInfo += ("Android release version: ${Build.VERSION.RELEASE} \n");
			debugInfo += ("Android device model: ${Build.MODEL} \n");
			debugInfo += ("Android manufacturer: ${Build.MANUFACTURER} \n");
			val permissionGranted = GpsLocationTracker.getInstance().gpsAccessState.value ?: GPSAccessState.NOT_DETERMINED
			val locationEnabled = GpsLocationTracker.getInstance().isLocationEnabled()
			val hasFineLocation = GpsLocationTracker.getInstance().hasFineLocationPermission(null)
			val hasCoarseLocation = GpsLocationTracker.getInstance().hasCoarseLocationPermission(null)
			debugInfo += ("Soft permission: $permissionGranted, Hard permission: ENAB:$locationEnabled EXAC:$hasFineLocation APROX:$hasCoarseLocation \n");

			val currentLocation: Location? = GpsLocationTracker.getInstance().locationUpdatesView.value
			if(null != currentLocation) {
				// The position is sent as Base64 of "lat, lng". Base64.DEFAULT ends with a line
				// break, which trim removes.
				var input = "${currentLocation.latitude}, ${currentLocation.longitude}"
				val encoded: String =
					Base64.encodeToString(input.toByteArray(charset("UTF-8")), Base64.DEFAULT)
				debugInfo += ("POS: ${encoded.trim()} \n");
			} else {
				debugInfo += ("POS: null \n");
			}

			val sessionManager = SessionManager.getInstance()
			val session = sessionManager.currentSessionId
			debugInfo += ("Surrounding: $session \n");
			debugInfo += ("InSession: ${sessionManager.sessionActive.value} \n");
			debugInfo += ("UserID: ${LoginRepository.accessToken?.userID ?: -1} \n");

			val messageText = String.format(
				activity.getString(R.string.whatsapp_contact_diagnostics_text),
				debugInfo.trim()
			)
			// Encoding stops spaces, line breaks and ampersands in the message from breaking the
			// query string.
			url += "&text=" + URLEncoder.encode(messageText, "UTF-8")
		}
		return Intent(Intent.ACTION_VIEW, Uri.parse(url))
	}

	fun hideKeyboardAndClearFocus(context: Context?, view: View?) = hideKeyboard(context, view)

	/**
	 * Does nothing when either argument is null. Otherwise it hides the soft keyboard for the
	 * view's window and clears the view's focus unless removeFocus is false.
	 */
	fun hideKeyboard(context: Context?, view: View?, removeFocus: Boolean = true) {
		if(context != null && view != null) {
			val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			inputManager.hideSoftInputFromWindow(view.windowToken, 0)
			if(removeFocus) {
				view.clearFocus();
			}
		}
	}

	/**
	 * Create a string representation of the md5 hash for the token passed as parameter.
	 * @param s The token to hash
	 * @return String that contains the md5 string representation or null when hashing fails
	 */
	fun md5Hex(s: String): String? {
		// Produces lowercase hex of the MD5 digest of the UTF-8 bytes, always 32 characters.
		return try {
			val digest = MessageDigest.getInstance("MD5")
			val digested = digest.digest(s.toByteArray(Charset.forName("UTF-8")))
			val result = StringBuffer()
			for(b in digested) {
				// OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a
				// zero-padded pair: byte 0x0a gives "10a", then "0a". Masking with 0xff first
				// stops negative bytes from sign-extending.
				result.append(Integer.toHexString(0x100 or (b.toInt() and 0xff)).substring(1, 3))
			}
			result.toString()
		} catch(e: NoSuchAlgorithmException) {
			null
		} catch(e: UnsupportedEncodingException) {
			null
		}
	}

	/**
	 * Returns the resource text with a '\n' after every line, so non-empty text always ends with a
	 * line break. The resource is opened before the try, so only reading errors become null. The
	 * reader is closed in every case.
	 */
	fun readRawResourceText(context: Context, rawResourceId: Int): String? {
		val inputStream: InputStream = context.resources.openRawResource(rawResourceId)
		val buffreader = BufferedReader(InputStreamReader(inputStream))
		val json = StringBuilder()
		try {
			var line: String?
			while(buffreader.readLine().also { line = it } != null) {
				json.append(line)
				json.append('\n')
			}
		} catch(e: IOException) {
			return null
		} finally {
			try {
				buffreader.close()
			} catch(e: IOException) {
			}
		}
		return json.toString()
	}

	/**
	 * Turns the params into a Bundle, and null params give a null bundle. Logs to the Facebook
	 * logger only when one is set, and always sends the event to Smartlook, with the bundle when
	 * there is one.
	 */
	fun trackEvent(event: String, params: Map<String, Any?>?) {
		val eventParams = params?.entries?.map { Pair(it.key, it.value) }?.toTypedArray()?.let { bundleOf(*it) }
		facebookEventsLogger?.logEvent(event, eventParams)
		if(eventParams != null) {
			SmartlookBase.trackCustomEvent(event, eventParams)
		} else {
			SmartlookBase.trackCustomEvent(event)
		}
	}

	/**
	 * Returns the uppercase MD5 hex of the device's ANDROID_ID, or an empty string when hashing
	 * returns null.
	 */
	@SuppressLint("HardwareIds")
	fun getHashedAndroidId(contentResolver: ContentResolver): String {
		return md5Hex(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
			?.uppercase() ?: ""
	}

	/**
	 * The scheme always replaces the in-memory value, null included, but is stored only when
	 * savePersistent is set and the scheme is non-null. Clearing the in-memory value therefore
	 * makes getReturnUrlScheme fall back to the stored one.
	 */
	fun setReturnUrlScheme(scheme: String?, savePersistent: Boolean = false) {
		returnUrlLiveDataRef.value = scheme
		if(savePersistent && scheme != null) {
			Paper.book().write("tablet_return_url_scheme", scheme)
		}
	}

	fun getReturnUrlScheme(): String? {
		return returnUrlLiveDataRef.value ?: Paper.book().read("tablet_return_url_scheme")
	}

	/**
	 * Shows a dialog that only its buttons can close, with a message that states the 60-second
	 * limit. A StillHereTimer gets the dialog, the deny handler and the 60000 ms total. It is
	 * cancelled when the dialog is dismissed, so a button press also stops it.
	 */
	fun showAreYouStillHereDialog(
		activity: FragmentActivity,
		denyHandler: () -> Unit,
		approveHandler: () -> Unit,
		contentType: LiteratureType,
	) {
		val timerSecs = 60
		val timerMsTotal = timerSecs * 1000
		val dialog = MaterialDialog(activity)
		val titleRes = if(LiteratureType.AUDIO_BOOK == contentType) {
			R.string.are_you_still_here_title_listen
		} else {
			R.string.are_you_still_here_title
		}
		dialog.title(titleRes)
		val descriptionText = String.format(
			activity.getString(R.string.are_you_still_here_message),
			timerSecs.toString()
		)
		dialog.message(text = descriptionText)
		dialog.positiveButton(
			R.string.are_you_still_here_yes,
			click = { materialDialog: MaterialDialog ->
				materialDialog.dismiss()
				approveHandler()
			}
		)
		dialog.negativeButton(R.string.are_you_still_here_no) {
			it.dismiss()
			denyHandler()
		}
		dialog.setCancelable(false)
		dialog.setCanceledOnTouchOutside(false)
		dialog.show()

		val stillHereCounter = StillHereTimer(dialog, activity, denyHandler, timerMsTotal.toLong())
		dialog.onDismiss {
			stillHereCounter.cancel()
		}
		stillHereCounter.start()
	}

	/**
	 * With round true, days and hours use floor and the full phrase is returned. With round false
	 * they use rint, and only the largest non-zero unit is returned. Example, 1530 minutes with
	 * round true: days 1, hours 25 % 24 = 1, minutes 30, giving "1 day, 1 hour and 30 minutes" in
	 * localized words. Example, 90 minutes with round false: days rint(0.06) = 0, hours rint(1.5)
	 * = 2, giving "2 hours".
	 */
	fun getTimeLeftString(context: Context, minutesLeft: Long, round: Boolean): String {
		var mLeft = minutesLeft
		val roundFun = if(round) Math::floor else Math::rint
		val days = roundFun(mLeft.toDouble() / 60.0 / 24.0).toInt()
		val hours = roundFun(mLeft.toDouble() / 60.0).toInt() % 24
		val minutes = (mLeft % 60).toInt()
		val daysStr =
			"$days ${if(days == 1) context.getString(R.string.general_day) else context.getString(R.string.general_days)}"
		val hoursStr =
			"$hours ${if(hours == 1) context.getString(R.string.general_hour) else context.getString(R.string.general_hours)}"
		val minutesStr =
			"$minutes ${if(minutes == 1) context.getString(R.string.general_minute) else context.getString(R.string.general_minutes)}"
		var timeStr = ""
		if(days > 0) {
			timeStr += daysStr
			timeStr += if(hours > 0) {
				if(minutes > 0) {
					", "
				} else {
					" ${context.getString(R.string.general_and)} "
				}
			} else {
				""
			}
		}
		if(hours > 0) {
			timeStr += hoursStr
		}
		timeStr += if((days > 0 || hours > 0) && minutes > 0) " ${context.getString(R.string.general_and)} " else ""
		// Minutes appear when non-zero, or on their own when days and hours are both zero, so 0
		// minutes still yields "0 minutes".
		if(minutes > 0 || (days == 0 && hours == 0)) {
			timeStr += minutesStr
		}
		if(round) {
			return timeStr
		} else {
			mLeft = days.toLong()
		}
		return if(mLeft > 0) {
			daysStr
		} else if(hours > 0) {
			hoursStr
		} else {
			minutesStr
		}
	}

	/**
	 * The dismiss listener runs the callback however the form closes. When the stored
	 * main_tutorial flag is true, the form is posted to the event bus at once. Otherwise it is
	 * appended to the tutorial queue, which is created on first use.
	 */
	fun showQRContactForm(toast: String?, callback: MainActivityQrListener) {
		val modal = QRContactInfoDialogFragment(toast ?: "")
		modal.setOnDismissListener {
			callback.execute()
		}
		if(Paper.book().read("main_tutorial", false)!!) {
			EventBus.getDefault().post(ConfirmDialogArgs(modal))
		} else {
			val queue = QueueRegistry.getInstance().queues
			if(queue["tutorial"] == null) {
				queue["tutorial"] = ArrayDeque()
			}
			queue["tutorial"]?.add(modal)
		}
	}

	/**
	 * Walks up the parentFragment chain and returns the nearest DialogFragment ancestor, or null
	 * when it reaches the top. The fragment passed in is never returned itself.
	 */
	fun findParentDialogFragment(fragment: Fragment): androidx.fragment.app.DialogFragment? {
		var parent: Fragment? = fragment.parentFragment
		if(parent != null && parent !is androidx.fragment.app.DialogFragment) {
			parent = findParentDialogFragment(parent)
		}
		return if(parent is androidx.fragment.app.DialogFragment) parent else null
	}

	/**
	 * True when a stored id other than the -1 default exists; a stored null also counts as set.
	 */
	fun isTabletSurroundingSet(): Boolean {
		val storedTabletSurroundingId = Paper.book().read<Int>("tablet_surrounding_id", -1)
		return null == storedTabletSurroundingId || -1 != storedTabletSurroundingId
	}

	/**
	 * Returns the stored tablet surrounding id, or the built-in 2368 when the read gives the -1
	 * default.
	 */
	fun getTabletSurroundingId(): Int {
		val prodSurroundingId = 2368

		WaitNetworking.isTest()
		val storedTabletSurroundingId = Paper.book().read("tablet_surrounding_id", -1)!!
		if(storedTabletSurroundingId != -1) {
			return storedTabletSurroundingId
		}
		return prodSurroundingId
	}

	/**
	 * Created on first access and shared after that.
	 */
	val fbCallbackManager: CallbackManager by lazy {
		CallbackManagerImpl()
	}

	/**
	 * The allowed distance is maxRadius plus the location's accuracy, capped at 1000. Example:
	 * radius 50 with accuracy 30 allows up to 80, so 70 passes. With accuracy 5000, the limit is
	 * 1050.
	 */
	fun isWithinAccuracy(
		importantValue: Double,
		currentLocation: Location,
		maxRadius: Int
	): Boolean {
		return importantValue <= maxRadius + min(currentLocation.accuracy.toDouble(), 1000.0)
	}

	/** Whether this is the web build; the app here is the Android one. */
	fun isWebVersion(): Boolean = false

	/**
	 * Defaults to 1.1 when no size is stored.
	 */
	fun getReadFontSize(): Double {
		return Paper.book().read("read_font_size", 1.1)!!
	}

	/**
	 * Clamps the size to 0.2..3.0, so 5.0 is stored as 3.0. The change event is posted after
	 * writing, so listeners that call getReadFontSize see the new value.
	 */
	fun setReadFontSize(newFontSize: Double) {
		val boundedNewFontSize = if(newFontSize < 0.2) {
			0.2
		} else if(newFontSize > 3.0) {
			3.0
		} else {
			newFontSize
		}
		Paper.book().write("read_font_size", boundedNewFontSize)
		EventBus.getDefault().post(FontSizeChangedEvent())
	}

	/**
	 * Asks for the camera (QR scanner) through Dexter and CameraPermissionListener (which explains
	 * why first when asked to): true once granted, false when denied.
	 */
	fun requestCamera(activity: androidx.fragment.app.FragmentActivity): androidx.lifecycle.LiveData<Boolean> {
		// The LiveData has no value until the listener reports a grant or a denial.
		val result = MutableLiveData<Boolean>()
		com.karumi.dexter.Dexter.withContext(activity)
			.withPermission(android.Manifest.permission.CAMERA)
			.withListener(CameraPermissionListener(result, activity))
			.check()
		return result
	}
}
