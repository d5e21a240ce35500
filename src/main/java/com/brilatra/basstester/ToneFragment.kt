/*
 * Lets the user choose a test tone frequency in Hz, either with four preset buttons whose labels
 * hold the value or with a seek bar mapped linearly onto a range whose bounds come from string
 * preferences. The chosen frequency is kept as an int in the default shared preferences, shown in
 * the title view and sent to PlayService as an intent. Button listeners are attached once the view
 * exists, while onStart rebinds the seek bar, moves it to the saved frequency, resends it and
 * enables only the presets inside the current bounds.
 */
package com.brilatra.basstester

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.Fragment

class ToneFragment : Fragment() {

    private val defaultHz = 100
    private val unit = "Hz"
    private val prefKey = "com.brilatra.basstester.current"

    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(requireContext())

    /**
     * Falls back to 100 Hz until a frequency has been saved.
     */
    private val savedFrequency get() = preferences.getInt(prefKey, defaultHz)

    /**
     * Bounds are stored as strings and parsed on every read, so edits made elsewhere take effect
     * the next time onStart runs; a non-numeric value makes toInt throw.
     */
    private val highBound
        get() = preferences.getString(
            this.resources.getString(R.string.high_bound_key),
            this.resources.getString(R.string.high_bound_default)
        )!!.toInt()
    private val lowBound
        get() = preferences.getString(
            this.resources.getString(R.string.low_bound_key),
            this.resources.getString(R.string.low_bound_default)
        )!!.toInt()

    companion object {
        @JvmStatic
        fun newInstance() = ToneFragment()
    }

    /**
     * Looked up in the current view on each read, so must be read after the view exists, since
     * requireView() throws before that.
     */
    private val hzButtons
        get() = setOf(R.id.hz_button1, R.id.hz_button2, R.id.hz_button3, R.id.hz_button4)
            .map { requireView().findViewById<Button>(it) }
            .toSet()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButtons()
    }

    override fun onStart() {
        super.onStart()

        setupSeekBar()

        updateButtonStates()

        showFrequencyTitle(savedFrequency)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Button labels are the frequency followed by the unit suffix, e.g. "40Hz"
    private fun parseButtonHz(btn: View?) =
        (btn as Button).text.toString().substring(
            0, btn.text.toString().length - unit.length
        ).toInt()

    /**
     * Maps progress linearly from 0..max onto lowBound..highBound and rounds to the nearest Hz,
     * e.g. progress 40 of max 100 with bounds 20 and 120 gives 20 + 100 * 0.4 = 60.
     */
    private fun progressToHz(progress: Int): Int {
        val diff = highBound - lowBound
        val seek = requireView().findViewById<AppCompatSeekBar>(R.id.seek)
        val progressF = progress.toFloat() / seek.max
        val value = lowBound + diff * progressF

        return Math.round(value)
    }

    private fun hzToProgress(hz: Int): Int {
        val seek = requireView().findViewById<AppCompatSeekBar>(R.id.seek)
        val max = seek.max

        // The inverse of progressToHz, e.g. 60 Hz with lowBound 20, highBound 120 and max 100 gives
        // progress 40.
        return Math.round((hz - lowBound).toFloat() / (highBound - lowBound) * max)
    }

    /**
     * Command 2 with the frequency extra goes through startService, which starts PlayService if it
     * is not already running.
     */
    private fun sendFrequency(hz: Int) {
        val intent = Intent(requireContext(), PlayService::class.java).apply {
            putExtra("com.brilatra.basstester.intentcommand", 2)
            putExtra("com.brilatra.basstester.intenthz", hz)
        }
        requireContext().startService(intent)
    }

    /**
     * A preset outside the current bounds is disabled, e.g. a 40Hz button when the bounds are 50
     * and 120.
     */
    private fun updateButtonStates() {
        hzButtons.forEach {
            val btnHz = parseButtonHz(it)
            it.isEnabled = (btnHz in lowBound..highBound)
        }
    }

    private fun applyFrequency(hz: Int) {
        saveFrequency(hz)
    }

    private fun setupButtons() {
        hzButtons.forEach { btn ->
            btn.setOnClickListener {
                val hz = parseButtonHz(it)

                applyFrequency(hz)
                showFrequencyTitle(hz)
                sendFrequency(hz)
                // Setting progress in code reaches the seek bar listener with userInput false, so
                // the frequency is not saved or sent a second time.
                val seek = requireView().findViewById<AppCompatSeekBar>(R.id.seek)
                seek.progress = hzToProgress(hz)
            }
        }
    }

    private fun setupSeekBar() {
        val seekbar = requireView().findViewById<AppCompatSeekBar>(R.id.seek)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, p1: Int, userInput: Boolean) {
                if (userInput) {
                    val hz = progressToHz(p1)
                    applyFrequency(hz)
                    // The title and service read the value back from preferences; apply() updates
                    // the in-memory copy at once, so this is the just-saved frequency.
                    showFrequencyTitle(savedFrequency)
                    sendFrequency(savedFrequency)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
        })

        // The listener ignores this move for the same reason, so the saved frequency is sent
        // explicitly on each start.
        seekbar.progress = hzToProgress(savedFrequency)

        sendFrequency(savedFrequency)
    }

    private fun showFrequencyTitle(hz: Int) {
        requireView().findViewById<TextView>(R.id.text_title).text = "$hz$unit"
    }

    private fun saveFrequency(hz: Int) {
        preferences.edit().apply {
            putInt(prefKey, hz)
            apply()
        }
    }
}
