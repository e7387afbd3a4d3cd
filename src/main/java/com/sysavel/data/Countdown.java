/*
 * Runs a three-minute cooldown shown as mm:ss on a label. The stored last date is compared with
 * the current time, and the elapsed seconds become the time left. A libGDX Timer then ticks that
 * down through TickTask, which edits the package-visible minutes, seconds, timer, label and panel
 * fields directly. startRefreshThread derives the starting value on a pool thread via RefreshTask
 * and then calls startCountdown, and refresh can later realign the counters with the clock.
 */
package com.sysavel.data;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.hud.WrappedLabel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Countdown {
    WrappedLabel label;
    /**
     * Cooldown length in minutes; getDifference compares elapsed seconds with maxMinutes*60, that
     * is 180.
     */
    private int maxMinutes =3;
    /**
     * Null until startCountdown creates it, and set back to null when TickTask or refresh stops
     * it.
     */
    Timer timer = null;
    int minutes = 0;
    int seconds = 0;
    /**
     * Made opaque black while counting and fully transparent once the countdown ends.
     */
    Group panel;
    private AnimalLotteryGame game;

    public Countdown(AnimalLotteryGame game, WrappedLabel label, Group panel){
        this.label=label;
        this.game = game;
        this.panel = panel;
    }

    /**
     * Returns the time left as "minutos" and "segundos", equal to maxMinutes*60 minus the gap in
     * seconds between the dates. The map is empty when the gap exceeds the limit, after
     * refundCoins has run, or when either date fails to parse as yyyy-MM-dd HH:mm:ss.
     */
    public final Map<String, Integer> getDifference(String start, String end) {
        StringBuffer errorMessage = new StringBuffer(0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String,Integer> response = new HashMap<String,Integer>();
        try {
            Date startDate = simpleDateFormat.parse(start);
            Date endDate = simpleDateFormat.parse(end);
            Calendar c_start = Calendar.getInstance();
            Calendar c_end = Calendar.getInstance();
            c_start.setTime(startDate);
            c_end.setTime(endDate);
            long difFechas = c_start.getTimeInMillis();
            long difFechas2 = c_end.getTimeInMillis();
            // Math.abs makes the order of the dates irrelevant, and the integer division drops
            // milliseconds.
            difFechas = Math.abs((difFechas2 - difFechas) / 1000);

            if(difFechas>maxMinutes*60){
                refundCoins();
            }else {
                long difTotalSegundos = difFechas;
                int minutos = 0, segundos = 0;
                if (difFechas == 0) {
                    minutos = maxMinutes;
                    segundos = 0;
                } else {
                    // Under a minute: 15 s elapsed gives 2 minutes and 60 - 15 = 45 seconds, so
                    // 2:45.
                    if (difFechas < 60) {
                        minutos = maxMinutes - 1;
                        segundos = (int) (60 - difFechas);

                        if (minutos >= 0 && segundos > 59) {
                            segundos = 59;
                        }
                    } else {
                        // Example with 75 s elapsed: residuo is 15 and minutos 1 becomes 3 - 1 =
                        // 2. Since segundos 45 is under 60, minutos drops to 1, giving 1:45. At
                        // 120 s, segundos 60 keeps minutos at 1 and is then reset to 0, giving
                        // 1:00; at 180 s the result is 0:00.
                        int residuo = (int) (difFechas % 60);

                        minutos = (int) difFechas / 60;
                        if (minutos <= maxMinutes) {
                            minutos = maxMinutes - minutos;
                            segundos = 60 - residuo;
                            if (segundos < 60) {
                                minutos--;
                                if (minutos < 0) {
                                    minutos = 0;
                                }

                            }
                            if (segundos == 60) {
                                segundos = 0;
                            }
                        } else {
                            minutos = 0;
                            segundos = 0;
                        }
                    }
                }
                // The logged figure is the elapsed seconds, so 75 s logs "75 ( 1min )".
                errorMessage.delete(0, errorMessage.length()).append("Segundos restantes: ").append(difTotalSegundos).append(" ( " + (difTotalSegundos / 60) + "min )");
                System.out.println(errorMessage);
                response.put("minutos", minutos);
                response.put("segundos", segundos);
            }
        } catch (ParseException ex) {
            System.err.println(errorMessage.delete(0, errorMessage.length()).append("Cronometro.ERROR.obtieneDif(): ").append(ex.getMessage()));
        } catch (Exception ex) {
            System.err.println(errorMessage.delete(0, errorMessage.length()).append("Cronometro.ERROR.obtieneDif(): ").append(ex.getMessage()));
        }finally {
            errorMessage.delete(0, errorMessage.length());
        }
        return response;
    }

    /**
     * Each call builds a new cached pool and runs RefreshTask on one of its threads, off the
     * calling thread.
     */
    public final void startRefreshThread(){
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new RefreshTask(this));
    }

    /**
     * Disables play, shows the value zero-padded (2 and 5 show "02:05"), and schedules TickTask on
     * a new Timer: first after 1 second, then every second.
     */
    public final void startCountdown(int minutos, int segundos) {
        StringBuffer errorMessage = new StringBuffer(0);
        System.out.println(errorMessage.delete(0, errorMessage.length()).append("minutos: ").append(minutos).append(", segundos: ").append(segundos));
        try {
            panel.setColor(new Color(0, 0, 0, 1));
            game.getHud().setPlayEnabled(false);

            this.minutes = minutos;
            this.seconds = segundos;
            String mins = "";
            String secs = "";
            if (minutos < 10) {
                mins = "0" + minutos;
            } else {
                mins = "" + minutos;
            }

            if (segundos < 10) {
                secs = "0" + segundos;
            } else {
                if (segundos == 60) {
                    secs = "00";
                } else {
                    secs = "" + segundos;
                }
            }
            label.setText(mins + ":" + secs);
            this.timer = new Timer();
            this.timer.scheduleTask(new TickTask(this), 1, 1);
            this.timer.start();
        } catch (Exception ex) {
            System.err.println(errorMessage.delete(0, errorMessage.length()).append("Cronometro.ERROR.setTextTimer(): ").append(ex.getMessage()));
        }
    }

    /**
     * Pairs the stored last date with the current time, formatted in the pattern getDifference
     * parses. If either step throws, the error is logged and the map comes back without entries.
     */
    public final java.util.Map<String, String> buildDateRange(){
        Map<String, String> fechas = new HashMap<String, String>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String firstDate = game.getDatabase().getLastDate();
            String secondDate = sdf.format(new Date());

            fechas.put("fechaAnterior", firstDate);
            fechas.put("fechaActual", secondDate);

        } catch (Exception e) {
            Gdx.app.log("Exception: ", e.toString());
        }
        return fechas;
    }

    /**
     * Clearing the stored date makes the non-blank check in refresh and RefreshTask fail, so no
     * countdown is derived again. The change is then saved, 500 coins are added and play is
     * re-enabled; an exception skips the remaining steps and is only printed.
     */
    public final void refundCoins() {
        StringBuffer errorMessage = new StringBuffer(0);
        try {
            game.getDatabase().setLastDate("");
            game.getDatabase().save();
            game.getHud().addCoins(500);
            game.getHud().setPlayEnabled(true);
        } catch (Exception ex) {
            System.err.println(errorMessage.delete(0, errorMessage.length()).append("Cronometro.ERROR.actualizaMonedas(): ").append(ex.getMessage()));
        }finally {
            errorMessage.delete(0, errorMessage.length());
        }
    }

    /**
     * Realigns minutes and seconds with the clock from the stored date; a blank stored date leaves
     * them unchanged.
     */
    public final void refresh() {
        Map<String, String> fechas = buildDateRange();
        if (fechas.get("fechaAnterior").trim().length() > 0) {
            Map<String, Integer> dif = getDifference(fechas.get("fechaAnterior"), fechas.get("fechaActual"));
            // Over the limit the map is empty: refundCoins has already run, so the countdown ends
            // here without a second refund.
            if (dif.isEmpty()) {
                timer.stop();
                timer = null;
                panel.setColor(new Color(0, 0, 0, 0));
                return;
            }
            this.minutes = dif.get("minutos");
            this.seconds = dif.get("segundos");
        }
    }

    public final Timer getTimer(){
        return timer;
    }
}
