// Replacement for the servers that the app talks to and that cannot be reached here: the booking
// server (SQL.Indirizzo_WEB, a form POST with TIPO), Google's Places autocomplete and the room
// images. It runs on a free loopback port with the rooms and offers of stubs/server/dati.tsv, and
// avvia() points the app's settings (system properties) at it. Each answer is computed from the
// request and the data, in the shapes that the app's parsers read.
package com.pelvavik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * One instance serves every context: the per-device maps below live as long as it does, and sql
 * and autocomplete are synchronized on it, so requests from the pooled threads change them one at
 * a time.
 */
public class ServerPrenotazioni {

    /** Offers are sent for rooms within this distance of the device, as the app's own radius. */
    static final double KM_OFFERTE = 50;

    /**
     * One "camera" row of dati.tsv, whose tab columns after the tag are id, name, latitude,
     * longitude, price, stars, address, phone, description, cancellation and photo count; tariffa
     * keeps the price text as sent, prezzo its number for sorting, foto how many /foto/ images the
     * room has.
     */
    static class Camera {
        int id;
        String nome, indirizzo, telefono, descrizione, cancellazione, tariffa;
        double latitudine, longitudine, prezzo;
        int stelle, foto;
    }

    /**
     * An offer whose idLocale is 0 is tied to no room and goes to a device wherever it is; equals
     * is not overridden, so sets of offers hold them by identity and two equal rows of the file
     * count as two offers.
     */
    static class Offerta {
        int idLocale;
        String messaggio;
    }

    /**
     * The single instance per class loader, created by the first avvia() call.
     */
    private static ServerPrenotazioni attivo;

    /** While false, every request gets 503, as when the servers cannot be reached; avvia() sets it. */
    public static volatile boolean raggiungibile = true;

    private final HttpServer server;
    private final String base;
    private final List<Camera> camere = new ArrayList<>();
    private final List<Offerta> offerte = new ArrayList<>();
    /**
     * APP name to the ID_CELL values registered for it by TIPO 6.
     */
    private final Map<String, Set<String>> dispositivi = new HashMap<>();
    /**
     * ID_CELL to the ids of the rooms marked as favourites by TIPO 7.
     */
    private final Map<String, Set<Integer>> preferiti = new HashMap<>();
    /**
     * Device to the offers already sent to it, so TIPO 3 never repeats one.
     */
    private final Map<String, Set<Offerta>> inviate = new HashMap<>();
    /**
     * Device to its last {latitude, longitude} from TIPO 1 or 3, read by dettaglio for distances.
     */
    private final Map<String, double[]> posizioni = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    /**
     * Device id of the latest sql request that carried one; TIPO 4 sends none, so dettaglio
     * answers for this device.
     */
    private String ultimoDispositivo = "";

    /** Starts the replacement once per class loader and points the app at it. */
    public static synchronized ServerPrenotazioni avvia() throws IOException {
        // Later calls reuse the same port, data and state, and only reset raggiungibile to true
        // and rewrite the properties.
        if (attivo == null) {
            attivo = new ServerPrenotazioni();
        }
        raggiungibile = true;
        System.setProperty("pelvavik.server", attivo.base + "/app/sql.php");
        System.setProperty("pelvavik.places", attivo.base + "/place");
        System.setProperty("pelvavik.immagini", attivo.base + "/immagini/");
        return attivo;
    }

    private ServerPrenotazioni() throws IOException {
        // The path is relative, so this needs the working directory to be the one that holds
        // stubs/; rows with any other first cell, blank lines included, are skipped.
        for (String riga : Files.readAllLines(Paths.get("stubs/server/dati.tsv"), StandardCharsets.UTF_8)) {
            // The limit -1 keeps trailing empty cells, so a row whose last text columns are empty
            // still has all twelve cells.
            String[] c = riga.split("\t", -1);
            if (c[0].equals("camera")) {
                Camera camera = new Camera();
                camera.id = Integer.parseInt(c[1]);
                camera.nome = c[2];
                camera.latitudine = Double.parseDouble(c[3]);
                camera.longitudine = Double.parseDouble(c[4]);
                // An empty price is sent as it is and sorts as 0.
                camera.tariffa = c[5];
                camera.prezzo = c[5].isEmpty() ? 0 : Double.parseDouble(c[5]);
                camera.stelle = Integer.parseInt(c[6]);
                camera.indirizzo = c[7];
                camera.telefono = c[8];
                camera.descrizione = c[9];
                camera.cancellazione = c[10];
                camera.foto = Integer.parseInt(c[11]);
                camere.add(camera);
            } else if (c[0].equals("offerta")) {
                Offerta offerta = new Offerta();
                offerta.idLocale = Integer.parseInt(c[1]);
                offerta.messaggio = c[2];
                offerte.add(offerta);
            }
        }
        // Port 0 lets the system pick a free port, read back on the next line; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/app/sql.php", seRaggiungibile(this::sql));
        server.createContext("/place/autocomplete/json", seRaggiungibile(this::autocomplete));
        server.createContext("/immagini/", seRaggiungibile(this::immagine));
        server.createContext("/foto/", seRaggiungibile(this::immagine));
        // Daemon threads keep the server from holding the JVM open; a cached pool lets one slow
        // exchange not block the others.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "server-prenotazioni");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * Splits a form or query string on & and decodes each side: "TIPO=4&ID=12" gives {TIPO=4,
     * ID=12}, a pair with no = gives an empty value, a repeated key keeps its last value, and null
     * or empty text gives an empty map.
     */
    private static Map<String, String> parametri(String testo, String charset) throws IOException {
        Map<String, String> valori = new HashMap<>();
        if (testo == null || testo.isEmpty()) {
            return valori;
        }
        for (String coppia : testo.split("&")) {
            int uguale = coppia.indexOf('=');
            String chiave = uguale < 0 ? coppia : coppia.substring(0, uguale);
            String valore = uguale < 0 ? "" : coppia.substring(uguale + 1);
            valori.put(URLDecoder.decode(chiave, charset), URLDecoder.decode(valore, charset));
        }
        return valori;
    }

    /**
     * An empty body is announced as length -1, meaning no body; any other is sent with its exact
     * length, and closing the stream ends the exchange.
     */
    private static void rispondi(HttpExchange scambio, int codice, String tipo, byte[] corpo) throws IOException {
        scambio.getResponseHeaders().set("Content-Type", tipo);
        scambio.sendResponseHeaders(codice, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = scambio.getResponseBody()) {
            out.write(corpo);
        }
    }

    private static void testo(HttpExchange scambio, int codice, String corpo) throws IOException {
        rispondi(scambio, codice, "text/plain; charset=utf-8", corpo.getBytes(StandardCharsets.UTF_8));
    }

    /** gestore's answers while the servers can be reached, 503 while they cannot. */
    private static HttpHandler seRaggiungibile(HttpHandler gestore) {
        // The flag is read on each request, and being volatile, a change made on another thread
        // applies from the next request on.
        return scambio -> {
            if (raggiungibile) {
                gestore.handle(scambio);
            } else {
                testo(scambio, 503, "Servizio non disponibile");
            }
        };
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula on a sphere of radius 6371 km: two points one degree of latitude apart
        // on the same meridian give 6371·π/180 ≈ 111.2 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Linear search returning the first room with this id, or null when there is none.
     */
    private Camera camera(int id) {
        for (Camera camera : camere) {
            if (camera.id == id) {
                return camera;
            }
        }
        return null;
    }

    /**
     * Answers the booking protocol picked by TIPO; a missing or malformed parameter raises
     * NullPointerException or NumberFormatException, which the catch below turns into a 400
     * carrying the exception text, as does a TIPO with no case, such as 8.
     */
    private synchronized void sql(HttpExchange scambio) throws IOException {
        // UrlEncodedFormEntity sends ISO-8859-1 unless told otherwise
        String corpo = new String(scambio.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> p = parametri(corpo, "ISO-8859-1");
        // TIPO 3 names the device CELL_HEX and the others ID_CELL.
        String dispositivo = p.containsKey("ID_CELL") ? p.get("ID_CELL") : p.get("CELL_HEX");
        if (dispositivo != null) {
            ultimoDispositivo = dispositivo;
        }
        try {
            switch (p.getOrDefault("TIPO", "")) {
                case "1":
                    testo(scambio, 200, elenco(p, dispositivo).toString());
                    return;
                case "2":
                    JSONArray nomi = new JSONArray();
                    // TIPO 2: every room whose name contains STRUTTURA, ignoring case, as
                    // {post_title}.
                    String cerca = p.get("STRUTTURA").toLowerCase(Locale.ITALIAN);
                    for (Camera camera : camere) {
                        if (camera.nome.toLowerCase(Locale.ITALIAN).contains(cerca)) {
                            nomi.put(new JSONObject().put("post_title", camera.nome));
                        }
                    }
                    testo(scambio, 200, nomi.toString());
                    return;
                case "3":
                    testo(scambio, 200, offerta(p).toString());
                    return;
                case "4":
                    testo(scambio, 200, dettaglio(Integer.parseInt(p.get("ID"))).toString());
                    return;
                case "5":
                    // TIPO 5: one guid per photo, /foto/{id}_1.jpg up to _foto; an unknown id
                    // gives an empty array.
                    JSONArray foto = new JSONArray();
                    Camera scelta = camera(Integer.parseInt(p.get("ID")));
                    for (int n = 1; scelta != null && n <= scelta.foto; n++) {
                        foto.put(new JSONObject().put("guid", base + "/foto/" + scelta.id + "_" + n + ".jpg"));
                    }
                    testo(scambio, 200, foto.toString());
                    return;
                case "6":
                    // TIPO 6 answers "0" when the device is newly registered for APP and "1" when
                    // it already was.
                    Set<String> app = dispositivi.computeIfAbsent(p.get("APP"), k -> new HashSet<>());
                    testo(scambio, 200, app.add(p.get("ID_CELL")) ? "0" : "1");
                    return;
                case "7":
                    // TIPO 7: PREFERITO "1" adds the room to the device's favourites, any other
                    // value removes it; the answer is "1" either way.
                    Set<Integer> suoi = preferiti.computeIfAbsent(p.get("ID_CELL"), k -> new HashSet<>());
                    Integer locale = Integer.valueOf(p.get("ID_Locale"));
                    if ("1".equals(p.get("PREFERITO"))) {
                        suoi.add(locale);
                    } else {
                        suoi.remove(locale);
                    }
                    testo(scambio, 200, "1");
                    return;
                case "9":
                    // TIPO 9 only keeps MESSAGGIO in the log list.
                    log.add(p.get("MESSAGGIO"));
                    testo(scambio, 200, "1");
                    return;
                default:
                    testo(scambio, 400, "TIPO sconosciuto");
            }
        } catch (JSONException | RuntimeException e) {
            testo(scambio, 400, String.valueOf(e));
        }
    }

    /** A room's rows, one per meta_key; the price row carries the fields of the list too. */
    private List<JSONObject> righe(Camera camera, double distanza) throws JSONException {
        // Seven rows, each carrying post_id, meta_key and meta_value as strings; only the first
        // one built, the price row, also gets Distanza, post_title and the URL_HOTEL image link.
        List<JSONObject> righe = new ArrayList<>();
        String[][] meta = {
                {"trav_accommodation_avg_price", camera.tariffa},
                {"trav_accommodation_address", camera.indirizzo},
                {"trav_accommodation_cancellation", camera.cancellazione},
                {"trav_accommodation_phone", camera.telefono},
                {"trav_accommodation_brief", camera.descrizione},
                {"trav_accommodation_loc", camera.latitudine + "," + camera.longitudine},
                {"trav_accommodation_star_rating", String.valueOf(camera.stelle)}};
        for (String[] m : meta) {
            JSONObject riga = new JSONObject().put("post_id", String.valueOf(camera.id))
                    .put("meta_key", m[0]).put("meta_value", m[1]);
            if (righe.isEmpty()) {
                riga.put("Distanza", String.valueOf(distanza)).put("post_title", camera.nome)
                        .put("URL_HOTEL", base + "/immagini/" + camera.id + ".jpg");
            }
            righe.add(riga);
        }
        return righe;
    }

    /** TIPO 1: the rooms within KM, nearest (K) or cheapest (P) first, as LIMIT MIN, MAX. */
    private JSONArray elenco(Map<String, String> p, String dispositivo) throws JSONException {
        // The position is kept for the device so a later TIPO 4 can give its distance.
        double lat = Double.parseDouble(p.get("LATITUDINE"));
        double lon = Double.parseDouble(p.get("LONGITUDINE"));
        if (dispositivo != null) {
            posizioni.put(dispositivo, new double[] {lat, lon});
        }
        double raggio = Double.parseDouble(p.get("KM"));
        List<Camera> vicine = new ArrayList<>();
        for (Camera camera : camere) {
            // The radius is inclusive: a room exactly KM away is listed.
            if (km(lat, lon, camera.latitudine, camera.longitudine) <= raggio) {
                vicine.add(camera);
            }
        }
        Comparator<Camera> distanza = Comparator.comparingDouble(c -> km(lat, lon, c.latitudine, c.longitudine));
        // Under P, rooms sort by price and ties by distance, so a room with an empty price (0)
        // comes first; any other ORDINAMENTO sorts by distance only.
        vicine.sort("P".equals(p.get("ORDINAMENTO")) ? Comparator.<Camera>comparingDouble(c -> c.prezzo).thenComparing(distanza) : distanza);
        // MIN is an offset clamped at 0 and MAX a count, as in LIMIT: MIN=10, MAX=10 gives the
        // 11th to 20th rooms, up to 70 rows; a MAX of 0 or less gives an empty array.
        int min = Math.max(0, Integer.parseInt(p.get("MIN")));
        int max = Integer.parseInt(p.get("MAX"));
        JSONArray risposta = new JSONArray();
        for (int i = min; i < vicine.size() && i < min + max; i++) {
            Camera camera = vicine.get(i);
            for (JSONObject riga : righe(camera, km(lat, lon, camera.latitudine, camera.longitudine))) {
                risposta.put(riga);
            }
        }
        return risposta;
    }

    /** TIPO 3: the next offer near the device that it has not had yet. */
    private JSONArray offerta(Map<String, String> p) throws JSONException {
        // Also updates the device's position, like TIPO 1.
        String dispositivo = p.get("CELL_HEX");
        double lat = Double.parseDouble(p.get("LATITUDINE"));
        double lon = Double.parseDouble(p.get("LONGITUDINE"));
        posizioni.put(dispositivo, new double[] {lat, lon});
        Set<Offerta> gia = inviate.computeIfAbsent(dispositivo, k -> new HashSet<>());
        JSONArray risposta = new JSONArray();
        for (Offerta offerta : offerte) {
            Camera camera = camera(offerta.idLocale);
            // A room id that matches no room is never sent; 0 is sent at any distance.
            boolean vicina = offerta.idLocale == 0
                    || (camera != null && km(lat, lon, camera.latitudine, camera.longitudine) <= KM_OFFERTE);
            // gia.add is false for an offer already sent, so the loop moves on; the first new one
            // in file order is sent and the loop stops, so the answer holds one offer or, once all
            // nearby ones are sent, none.
            if (vicina && gia.add(offerta)) {
                risposta.put(new JSONObject().put("Messaggio", offerta.messaggio)
                        .put("ID_Locale", String.valueOf(offerta.idLocale)));
                break;
            }
        }
        return risposta;
    }

    /** TIPO 4: a room's rows with its title, price, favourite mark and distance for the last device. */
    private JSONArray dettaglio(int id) throws JSONException {
        JSONArray risposta = new JSONArray();
        Camera camera = camera(id);
        // An unknown id gives an empty array.
        if (camera == null) {
            return risposta;
        }
        double[] qui = posizioni.get(ultimoDispositivo);
        // With no known position for that device the distance is 0.
        double distanza = qui == null ? 0 : km(qui[0], qui[1], camera.latitudine, camera.longitudine);
        boolean preferita = preferiti.getOrDefault(ultimoDispositivo, new HashSet<>()).contains(id);
        for (JSONObject riga : righe(camera, distanza)) {
            // Every row, not only the first, gets these fields, and the first row's Distanza is
            // set again to the same value; FRQ is the text "null" for a room that is not a
            // favourite.
            riga.put("post_title", camera.nome).put("Prezzo", camera.tariffa)
                    .put("FRQ", preferita ? "1" : "null").put("Distanza", String.valueOf(distanza));
            risposta.put(riga);
        }
        return risposta;
    }

    /** Places autocomplete: the addresses in the data that contain the input. */
    private synchronized void autocomplete(HttpExchange scambio) throws IOException {
        // The raw query is decoded as UTF-8, unlike the form bodies of sql.
        String input = parametri(scambio.getRequestURI().getRawQuery(), "UTF-8").getOrDefault("input", "");
        JSONArray previsioni = new JSONArray();
        try {
            for (Camera camera : camere) {
                // An empty input is contained in every address, so it lists them all; an address
                // shared by two rooms is listed twice.
                if (camera.indirizzo.toLowerCase(Locale.ITALIAN).contains(input.toLowerCase(Locale.ITALIAN))) {
                    previsioni.put(new JSONObject().put("description", camera.indirizzo));
                }
            }
            testo(scambio, 200, new JSONObject().put("predictions", previsioni).toString());
        } catch (JSONException e) {
            testo(scambio, 500, String.valueOf(e));
        }
    }

    /** A placeholder image, in a colour of its own for each room: /immagini/{id}.jpg, /foto/{id}_{n}.jpg. */
    private void immagine(HttpExchange scambio) throws IOException {
        // Both image contexts share this handler, so either path shape works under either prefix;
        // the id must match a room or the answer is an empty 404.
        Matcher m = Pattern.compile("/(\\d+)(?:_(\\d+))?\\.jpg$").matcher(scambio.getRequestURI().getPath());
        if (!m.find() || camera(Integer.parseInt(m.group(1))) == null) {
            testo(scambio, 404, "");
            return;
        }
        int id = Integer.parseInt(m.group(1));
        int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        BufferedImage immagine = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // The hue comes from id % 97, so rooms 97 ids apart share a colour; each photo number
        // darkens it by 0.15, as the main image n=0 at 0.9 and photo 2 at 0.6.
        int colore = Color.HSBtoRGB((id % 97) / 97f, 0.5f, 0.9f - n * 0.15f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                immagine.setRGB(x, y, colore);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The body is PNG, as the content type says, whatever the .jpg in the path.
        ImageIO.write(immagine, "png", png);
        rispondi(scambio, 200, "image/png", png.toByteArray());
    }
}
