package com.lanverex.lanverex.googlefit

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.lanverex.lanverex.BuildConfig
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.callbacks.RateCalculator
import com.lanverex.lanverex.util.logging.AnswersLogger
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.model.requestModels.ActivitiesModel
import com.lanverex.lanverex.viewModel.DashboardFragmentViewModel
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.ConfigApi
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.HistoryApi
import com.google.android.gms.fitness.RecordingApi
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DailyTotalResult
import com.google.android.gms.fitness.result.DataReadResult

import java.util.concurrent.TimeUnit

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

class FitStepsManager(private val context: Context,
                      private val historyApi: HistoryApi,
                      private val configApi: ConfigApi,
                      private val recordingApi: RecordingApi,
                      private val answersLogger: AnswersLogger) {

    private val tag = FitStepsManager::class.java.simpleName

    // Google Api Client
    private var apiClient: GoogleApiClient? = null

    private val activityDateFormat = DateTimeFormatter.ofPattern(DashboardFragmentViewModel.getDateTimeFormat())
    private val activityIdFormat = DateTimeFormatter.ofPattern(DashboardFragmentViewModel.getDateFormat())

    // Live data
    private val _todaySteps: MutableLiveData<Int> = MutableLiveData()
    val todaySteps: LiveData<Int> get() = _todaySteps
    private val _stepGoal: MutableLiveData<Int> = MutableLiveData()
    val stepGoal: LiveData<Int> get() = _stepGoal
    private val _activitiesLiveData: MutableLiveData<List<ActivitiesModel>> = MutableLiveData()
    val activitiesLiveData: LiveData<List<ActivitiesModel>> get() = _activitiesLiveData

    // App variables
    private var entryCount:Int = 0 // number of entries counted from GoogleFit
    private var activities = mutableListOf<ActivitiesModel>()
    private val activityType:String = "walking"

    /**
     * Checks if Google API client is trying to connect to Google Fit
     *
     * @return true if trying to connect, else returns false
     */
    val isConnecting: Boolean
        get() {
            // Without a client this stays false, so callers get false before connect() has run.
            var isConnecting = false

            apiClient?.run {
                isConnecting = this.isConnecting
            }

            return isConnecting
        }

    /**
     * Checks if Google API client is connected to Google Fit
     *
     * @return true if connected, else returns false
     */
    val isConnected: Boolean
        get() {
            // Without a client this stays false, so callers get false before connect() has run.
            var isConnected = false

            apiClient?.run {
                isConnected = this.isConnected
            }

            return isConnected
        }

    /**
     * Initializes an instance of google api client and connects it
     */
    fun connect(connCallBack: GoogleApiClient.ConnectionCallbacks,
                connFailCallBack: GoogleApiClient.OnConnectionFailedListener) {
        // Each call builds a new client and replaces the reference to any earlier one.
        apiClient = GoogleApiClient.Builder(context)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.CONFIG_API)
                .addScope(Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addConnectionCallbacks(connCallBack)
                .addOnConnectionFailedListener(connFailCallBack)
                .build()

        connectClient()
    }

    /**
     * Disconnects the Google API client
     */
    fun disconnect() {
        apiClient?.run {
            disconnect()
        }
    }

    /**
     * Connects the Google API client, if it was initialized
     */
    private fun connectClient() {
        apiClient?.run {
            connect()
        }
    }

    /**
     * Subscribe to collect Fit data
     */
    private fun subscribeSteps() {
        // Subscribing lets the platform keep recording steps for this app; failures are not
        // reported.
        recordingApi.subscribe(apiClient, DataType.TYPE_STEP_COUNT_CUMULATIVE)?.run {
            // The subscription result is ignored
            setResultCallback { }
        }
    }

    /**
     * Reads Fit history for given time period and posts the collected data
     */
    fun loadHistory(startCalender: Long, endCalender: Long, onlyStepCount: Boolean) {
        // Clear the list if the activities are needed
        if (!onlyStepCount)
            // Only the activity list view starts from an empty list; a step-count-only load leaves
            // earlier activities as they are and does not check them for duplicate ids.
            activities.clear()

        // Aggregated steps from Google's estimated_steps stream
        val estimatedSteps = DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build()

        val readRequest = DataReadRequest.Builder()
                .aggregate(estimatedSteps, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startCalender, endCalender, TimeUnit.MILLISECONDS)
                .build()

        historyApi.readData(apiClient, readRequest).setResultCallback(object : ResultCallback<DataReadResult> {
            override fun onResult(historicalStepsResult: DataReadResult) {
                var historicalStepsData = 0
                entryCount = 0

                // A bucketed aggregate request returns its data in buckets, one per day of the
                // range; the top-level data sets are read only when there are no buckets.
                if (historicalStepsResult.buckets.size > 0) {
                    for (bucket in historicalStepsResult.buckets) {
                        val dataSets = bucket.dataSets
                        for (dataSet in dataSets)
                            historicalStepsData += countSteps(dataSet, onlyStepCount)
                    }
                } else if (historicalStepsResult.dataSets.size > 0) {
                    for (dataSet in historicalStepsResult.dataSets)
                        historicalStepsData += countSteps(dataSet, onlyStepCount)
                } else {
                    Logger.debug(tag, "No history found for this user")
                }

                if (onlyStepCount)
                    // Assigning .value must happen on the main thread.
                    _stepGoal.value = RateCalculator.calculateStepGoal(historicalStepsData, entryCount)
                else _activitiesLiveData.value = activities // to view list
            }
        })
    }

    fun loadStepsForDays(daysLimit: Long = 28) {
        // With the default of 28, the range runs from 28 days before now to now, which can span 29
        // one-day buckets.
        val startTime = OffsetDateTime.now().minusDays(daysLimit).toInstant().toEpochMilli()
        val endTime = OffsetDateTime.now().toInstant().toEpochMilli()

        loadHistory(startTime, endTime, true)
    }

    /**
     * Loads today steps count
     */
    fun loadTodaySteps() {
        // Subscribe to step counter
        subscribeSteps()

        // Read today's total steps
        historyApi.readDailyTotal(apiClient, DataType.TYPE_STEP_COUNT_DELTA)
                .setResultCallback(object : ResultCallback<DailyTotalResult> {
                    override fun onResult(dailyTotalResult: DailyTotalResult) {
                        val totalResult: DataSet? = dailyTotalResult.total
                        if (totalResult != null && !totalResult.isEmpty) {
                            // The daily total arrives as a single aggregated point, so only the
                            // first point is read.
                            val dataPoint: DataPoint = totalResult.dataPoints[0]
                            // A manual daily total is not shown; the count falls through to 0
                            // instead.
                            if (!isManualEntry(dataPoint)) {
                                _todaySteps.value = dataPoint.getValue(Field.FIELD_STEPS).asInt()
                                return
                            }
                        }
                        _todaySteps.value = 0 // Set to 0 if no result is found
                    }
                })
    }

    /**
     * Disables all Google Fit apps and services for the user
     */
    fun disableFit() {
        configApi.disableFit(apiClient)
    }

    /**
     * Sums the steps of the data points in the data set, skipping manual entries and
     * duplicates with fewer steps. Collects the activities if only the step count is not needed.
     *
     * @param dataSet, data set to count
     * @return the steps count of the data set
     */
    private fun countSteps(dataSet: DataSet, onlyStepCount: Boolean): Int {
        var totalSteps = 0

        for (dp in dataSet.dataPoints) {
            // Each field of the point's data type is read as an Int; for a step count delta the
            // only field is the step count, so this yields one value per point.
            for (steps in dp.dataType.fields.map { dp.getValue(it).asInt() }) {
                // If the steps are from manual data entry, excluding that entry
                if (!isManualEntry(dp)) {
                    // The id is the start time in the id pattern plus "-walking", so two points
                    // starting at the same formatted time share an id and are treated as
                    // duplicates.
                    val id = formatStartTime(dp, activityIdFormat) + "-$activityType"

                    try {
                        // Replacing a duplicate entry only if the new one has more steps
                        if (!onlyStepCount && activities.isNotEmpty()) {
                            // first() throws NoSuchElementException when no entry has this id; the
                            // catch below treats that as "no duplicate" and the value is then
                            // counted normally.
                            val duplicate = activities.first { it.id == id }
                            Logger.debug("GSteps_Found Duplicate", "${duplicate.id}, ${duplicate.steps}, $steps")
                            answersLogger.log("FIT_COPY: id $id & Steps(O, N): ${duplicate.steps}, $steps")
                            // A duplicate with equal or more steps wins: this value is neither
                            // counted nor added to entryCount. Only a larger value replaces the
                            // stored entry.
                            if (steps <= duplicate.steps) continue
                            activities.remove(duplicate)
                        }
                    } catch (e: NoSuchElementException) { Logger.debug("GSteps_All good", "No duplicate entry found") }

                    totalSteps += steps
                    // Counts every accepted value of this load; each result starts again from 0.
                    entryCount++

                    // Creating an activity object to view list
                    if (!onlyStepCount) {
                        val date = formatStartTime(dp, activityDateFormat)

                        // The activity stores totalSteps, the running sum for this data set so
                        // far, not just this point's steps.
                        val activity = ActivitiesModel(id, activityType, date, "", null, null, null, totalSteps)
                        // Adding the activity to list
                        activities.add(activity)

                        Logger.debug(tag, "Date_Steps: ${formatStartTime(dp, activityDateFormat)} Steps: ${totalSteps.toString()}")
                    }
                }
            }
        }

        return totalSteps
    }

    /**
     * Returns starting of datapoint to display
     */
    private fun formatStartTime(dp: DataPoint, formatter: DateTimeFormatter): String
            = DateUtils.formatEpochMillis(dp.getStartTime(TimeUnit.MILLISECONDS), formatter)

    /**
     * Checks if the dataset is coming from manual entry
     *
     * @param dataPoint, data point
     * @return true if manually data entry, false if data is entered automatically
     */
    private fun isManualEntry(dataPoint: DataPoint): Boolean {
        // In the hockeyTest flavor every point counts as automatic, so manual entries are
        // included.
        if (BuildConfig.FLAVOR == "hockeyTest") return false

        val originalDataSource = dataPoint.originalDataSource
        val sourceId = originalDataSource.streamIdentifier
        // A match is case-insensitive, so any stream id containing "user_input" in any case is
        // treated as manual.
        return sourceId.contains("user_input", true)
    }
}
