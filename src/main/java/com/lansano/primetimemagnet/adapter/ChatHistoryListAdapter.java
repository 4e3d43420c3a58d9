/*
 * Binds each chat message to a row that holds both a sender half and a receiver half, and shows
 * only one of them. getView picks the half by matching the message's id first against the stored
 * user id, then against MessageSendingActivity.RUserID. It fills that half with either the text or
 * a file-type icon, plus a relative time label. Times are measured against a timestamp taken when
 * the adapter is built, and both values go through the shared sdf pattern. Tapping a sent text
 * that is a single link opens a browser, and tapping a file icon opens ViewFileActivity.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.model.ChatMessageHistory;
import com.lansano.primetimemagnet.ui.MessageSendingActivity;
import com.lansano.primetimemagnet.ui.ViewFileActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatHistoryListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference to the caller's list, so changes the caller makes to it only show after
     * notifyDataSetChanged is called on this adapter.
     */
    private ArrayList<ChatMessageHistory> data;
    /**
     * Scratch values rewritten on each getView call rather than state kept between rows; the catch
     * block copies currentDate into messageDate so a row whose date fails to parse yields a zero
     * difference.
     */
    private Date currentDate = null;
    private Date messageDate = null;
    /**
     * The adapter's notion of now, captured once in the constructor as text. Labels do not advance
     * while the same adapter instance is in use: a message labelled "Just Now" still reads so ten
     * minutes later, until a new adapter is built.
     */
    private String currDate;
    private SimpleDateFormat sdf;

    public ChatHistoryListAdapter(Context context, ArrayList<ChatMessageHistory> data) {
        this.context = context;
        this.data = data;
        // Runs before any bind, ahead of the getInstance().getUserId() lookup that getView does
        // for every row.
        PrefrenceServices.init(context);

        // 12-hour clock with an AM/PM marker; Locale.US fixes the marker text, so stored dates
        // must carry the same English marker or parsing fails and the row's time label is cleared.
        sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
        // Formats with a separate instance of the same pattern; the text is parsed back through
        // sdf on every bind and has no milliseconds, so differences come out in whole seconds.
        currDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US).format(Calendar.getInstance().getTime());

    }

    @Override
    public int getCount() {
        // Row count is the current size of the shared list.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder caches the child views so a recycled row skips the findViewById lookups.
        final Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.row_chat_message, null);
            holder = new Holder();
            holder.llReceiverChat = convertView.findViewById(R.id.llReceiverChat);
            holder.llSenderChat = convertView.findViewById(R.id.llSenderChat);
            holder.textReceiverMessage = convertView.findViewById(R.id.textReceiverMessage);
            holder.textReceiverChatTime = convertView.findViewById(R.id.textReceiverChatTime);
            holder.imageFileReceiver = convertView.findViewById(R.id.imageFileReceiver);
            holder.imageSenderProfilePic = convertView.findViewById(R.id.imageSenderProfilePic);
            holder.textSenderMessage = convertView.findViewById(R.id.textSenderMessage);
            holder.textSenderChatTime = convertView.findViewById(R.id.textSenderChatTime);
            holder.imageFileSender = convertView.findViewById(R.id.imageFileSender);
            // The holder rides on the view's tag; the else branch reads it back when the list
            // hands over a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both strings are parsed on every bind because currDate is stored as text, not as a Date.
        // A message date in another format counts as now, and its row's time label is cleared
        // below.
        boolean dated = true;
        try {
            currentDate = sdf.parse(currDate);
            messageDate = sdf.parse(data.get(position).getDate());
        } catch (ParseException e) {
            // The row still renders; dated set to false marks it for the label clearing after the
            // branches.
            e.printStackTrace();
            dated = false;
            messageDate = currentDate;
        }

        // All four units come from the same millisecond difference, each truncated toward zero on
        // its own: a 90-minute gap gives second 5400, minute 90, hour 1, day 0. A message dated
        // after currDate gives negative values, which fall into the "Just Now" tier.
        long second = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - messageDate.getTime());
        long minute = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - messageDate.getTime());
        long hour = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - messageDate.getTime());
        long day = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - messageDate.getTime());

        // The id match ignores case. Non-empty text wins over any file type on the same message,
        // in both halves.
        if (data.get(position).getId().equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
            holder.llReceiverChat.setVisibility(View.GONE);
            holder.llSenderChat.setVisibility(View.VISIBLE);
            // An empty message string selects the file-type branches below; any non-empty text is
            // shown as text even if the item also has a file type.
            if (!data.get(position).getMessage().equalsIgnoreCase("")) {

                String links = "";
                Pattern pattern = Pattern.compile("\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
                // Matching runs on the lowercased message, so finalLinks is lowercase; the click
                // check compares with equalsIgnoreCase, so a mixed-case message can still match
                // it.
                Matcher matcher = pattern.matcher(data.get(position).getMessage().toLowerCase());
                String link = "";
                while (matcher.find()) {
                    link = matcher.group();
                    if (link.startsWith("(") && link.endsWith(")")) {
                        link = link.substring(1, link.length() - 1);
                    }
                    links = link;
                    Log.e("linkkkk", link.toString());
                }

                holder.textSenderMessage.setVisibility(View.VISIBLE);
                holder.imageFileSender.setVisibility(View.GONE);
                holder.textSenderMessage.setText(data.get(position).getMessage());
                // Copied into an effectively final local so the anonymous listener can capture it.
                final String finalLinks = links;
                // The listener goes on the whole sender container and is attached in this text
                // branch.
                holder.llSenderChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only a message that is a single link opens in the browser
                        if (data.get(position).getMessage().equalsIgnoreCase(finalLinks)) {
                            // Only the scheme is lowercased; the rest of the address is case-sensitive.
                            if (data.get(position).getMessage().toLowerCase().contains("http://")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(position).getMessage()).normalizeScheme());
                                context.startActivity(browserIntent);
                            } else {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + data.get(position).getMessage()));
                                context.startActivity(browserIntent);
                            }
                        }
                    }
                });
                // The tiers are checked in order and the first true one wins: 45 s gives "Just
                // Now", 61 s gives minute 1 and "1 minute ago", 59 min 59 s gives "59 minutes
                // ago", and 60 min moves on to hour 1 and "1 hour ago".
                if (second < 60) {
                    holder.textSenderChatTime.setText("Just Now");
                } else if (minute < 60) {

                    // minute is at least 1 here because every gap under 60 seconds was taken by
                    // the first tier, so only exactly 1 gets the singular form.
                    if (minute == 1) {
                        holder.textSenderChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textSenderChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    // hour is at least 1 here because minute has reached 60.
                    if (hour == 1) {
                        holder.textSenderChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textSenderChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textSenderChatTime.setText("Today");
                } else {
                    holder.textSenderChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("jpeg")) {
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.VISIBLE);
                holder.imageFileSender.setImageResource(R.drawable.icon_jpg);

                if (second < 60) {
                    holder.textSenderChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textSenderChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textSenderChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textSenderChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textSenderChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textSenderChatTime.setText("Today");
                } else {
                    holder.textSenderChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("jpg")) {
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.VISIBLE);
                holder.imageFileSender.setImageResource(R.drawable.icon_jpg);

                if (second < 60) {
                    holder.textSenderChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textSenderChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textSenderChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textSenderChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textSenderChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textSenderChatTime.setText("Today");
                } else {
                    holder.textSenderChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("png")) {
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.VISIBLE);
                // png shares the jpg icon with the jpeg and jpg branches.
                holder.imageFileSender.setImageResource(R.drawable.icon_jpg);

                if (second < 60) {
                    holder.textSenderChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textSenderChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textSenderChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textSenderChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textSenderChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textSenderChatTime.setText("Today");
                } else {
                    holder.textSenderChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("doc")) {
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.VISIBLE);
                // doc, docx and txt all show icon_doc.
                holder.imageFileSender.setImageResource(R.drawable.icon_doc);

                if (second < 60) {
                    holder.textSenderChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textSenderChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textSenderChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textSenderChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textSenderChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textSenderChatTime.setText("Today");
                } else {
                    holder.textSenderChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("docx")) {
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.VISIBLE);
                holder.imageFileSender.setImageResource(R.drawable.icon_doc);

                if (second < 60) {
                    holder.textSenderChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textSenderChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textSenderChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textSenderChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textSenderChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textSenderChatTime.setText("Today");
                } else {
                    holder.textSenderChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("txt")) {
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.VISIBLE);
                holder.imageFileSender.setImageResource(R.drawable.icon_doc);

                if (second < 60) {
                    holder.textSenderChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textSenderChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textSenderChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textSenderChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textSenderChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textSenderChatTime.setText("Today");
                } else {
                    holder.textSenderChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("pdf")) {
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.VISIBLE);
                holder.imageFileSender.setImageResource(R.drawable.icon_pdf);

                if (second < 60) {
                    holder.textSenderChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textSenderChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textSenderChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textSenderChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textSenderChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textSenderChatTime.setText("Today");
                } else {
                    holder.textSenderChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("mp4")) {
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.VISIBLE);
                // mp4 uses the mov drawable; it is the only video type these branches recognise.
                holder.imageFileSender.setImageResource(R.drawable.mov);

                if (second < 60) {
                    holder.textSenderChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textSenderChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textSenderChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textSenderChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textSenderChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textSenderChatTime.setText("Today");
                } else {
                    holder.textSenderChatTime.setText(day + " days ago");
                }
            } else {
                // An empty message with an unlisted file type hides the text, icon and time views
                // of both halves while llSenderChat stays visible, leaving an empty bubble
                // container.
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.GONE);
                holder.textSenderChatTime.setVisibility(View.GONE);
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.GONE);
                holder.textReceiverChatTime.setVisibility(View.GONE);
            }
        } else if (data.get(position).getId().equalsIgnoreCase(MessageSendingActivity.RUserID)) {
            holder.llReceiverChat.setVisibility(View.VISIBLE);
            holder.llSenderChat.setVisibility(View.GONE);
            // Received text gets no link detection and no click listener; it only shows the text
            // and the same time ladder.
            if (!data.get(position).getMessage().equalsIgnoreCase("")) {
                holder.textReceiverMessage.setVisibility(View.VISIBLE);
                holder.imageFileReceiver.setVisibility(View.GONE);
                holder.textReceiverMessage.setText(data.get(position).getMessage());
                if (second < 60) {
                    holder.textReceiverChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textReceiverChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textReceiverChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textReceiverChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textReceiverChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textReceiverChatTime.setText("Today");
                } else {
                    holder.textReceiverChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("jpeg")) {
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.VISIBLE);
                holder.imageFileReceiver.setImageResource(R.drawable.icon_jpg);

                if (second < 60) {
                    holder.textReceiverChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textReceiverChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textReceiverChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textReceiverChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textReceiverChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textReceiverChatTime.setText("Today");
                } else {
                    holder.textReceiverChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("jpg")) {
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.VISIBLE);
                holder.imageFileReceiver.setImageResource(R.drawable.icon_jpg);

                if (second < 60) {
                    holder.textReceiverChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textReceiverChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textReceiverChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textReceiverChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textReceiverChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textReceiverChatTime.setText("Today");
                } else {
                    holder.textReceiverChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("png")) {
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.VISIBLE);
                holder.imageFileReceiver.setImageResource(R.drawable.icon_jpg);

                if (second < 60) {
                    holder.textReceiverChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textReceiverChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textReceiverChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textReceiverChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textReceiverChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textReceiverChatTime.setText("Today");
                } else {
                    holder.textReceiverChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("doc")) {
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.VISIBLE);
                holder.imageFileReceiver.setImageResource(R.drawable.icon_doc);

                if (second < 60) {
                    holder.textReceiverChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textReceiverChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textReceiverChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textReceiverChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textReceiverChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textReceiverChatTime.setText("Today");
                } else {
                    holder.textReceiverChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("docx")) {
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.VISIBLE);
                holder.imageFileReceiver.setImageResource(R.drawable.icon_doc);

                if (second < 60) {
                    holder.textReceiverChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textReceiverChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textReceiverChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textReceiverChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textReceiverChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textReceiverChatTime.setText("Today");
                } else {
                    holder.textReceiverChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("txt")) {
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.VISIBLE);
                holder.imageFileReceiver.setImageResource(R.drawable.icon_doc);

                if (second < 60) {
                    holder.textReceiverChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textReceiverChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textReceiverChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textReceiverChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textReceiverChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textReceiverChatTime.setText("Today");
                } else {
                    holder.textReceiverChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("pdf")) {
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.VISIBLE);
                holder.imageFileReceiver.setImageResource(R.drawable.icon_pdf);

                if (second < 60) {
                    holder.textReceiverChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textReceiverChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textReceiverChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textReceiverChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textReceiverChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textReceiverChatTime.setText("Today");
                } else {
                    holder.textReceiverChatTime.setText(day + " days ago");
                }
            } else if (data.get(position).getFileType().equalsIgnoreCase("mp4")) {
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.VISIBLE);
                holder.imageFileReceiver.setImageResource(R.drawable.mov);

                if (second < 60) {
                    holder.textReceiverChatTime.setText("Just Now");
                } else if (minute < 60) {

                    if (minute == 1) {
                        holder.textReceiverChatTime.setText(minute + " minute ago");
                    } else {
                        holder.textReceiverChatTime.setText(minute + " minutes ago");
                    }
                } else if (hour < 24) {

                    if (hour == 1) {
                        holder.textReceiverChatTime.setText(hour + " hour ago");
                    } else {
                        holder.textReceiverChatTime.setText(hour + " hours ago");
                    }
                } else if (day == 1) {
                    holder.textReceiverChatTime.setText("Today");
                } else {
                    holder.textReceiverChatTime.setText(day + " days ago");
                }
            } else {
                // Same catch-all as the sender side, hiding the content views of both halves while
                // llReceiverChat stays visible.
                holder.textSenderMessage.setVisibility(View.GONE);
                holder.imageFileSender.setVisibility(View.GONE);
                holder.textSenderChatTime.setVisibility(View.GONE);
                holder.textReceiverMessage.setVisibility(View.GONE);
                holder.imageFileReceiver.setVisibility(View.GONE);
                holder.textReceiverChatTime.setVisibility(View.GONE);
            }
        } else {
            // A message from neither id hides both containers, so the row is left with no visible
            // bubble.
            holder.llReceiverChat.setVisibility(View.GONE);
            holder.llSenderChat.setVisibility(View.GONE);
        }
        // Runs after every branch so it overrides any label they set; a failed parse leaves a zero
        // difference that would otherwise read "Just Now". Both labels are cleared because only
        // one half is shown at a time.
        if (!dated) {
            holder.textSenderChatTime.setText("");
            holder.textReceiverChatTime.setText("");
        }

        // Both icon listeners are reset on every bind, so a recycled row opens the item now at
        // this position; ViewFileActivity receives the media value as "path" and the file type as
        // "type".
        holder.imageFileReceiver.setOnClickListener(v -> {
            context.startActivity(new Intent(context, ViewFileActivity.class)
                    .putExtra("path", data.get(position).getMedia())
                    .putExtra("type", data.get(position).getFileType()));
        });
        holder.imageFileSender.setOnClickListener(v -> {
            context.startActivity(new Intent(context, ViewFileActivity.class)
                    .putExtra("path", data.get(position).getMedia())
                    .putExtra("type", data.get(position).getFileType()));
        });

        return convertView;
    }


    /**
     * Field bag stored in each row's tag.
     */
    private class Holder {
        TextView textReceiverMessage, textReceiverChatTime, textSenderMessage, textSenderChatTime;
        ImageView imageFileReceiver, imageSenderProfilePic, imageFileSender;
        LinearLayout llReceiverChat, llSenderChat;
    }

    /**
     * Returns every match in order, with surrounding parentheses stripped, and an empty list when
     * none is found; unlike getView, it matches the text as given without lowercasing.
     */
    private ArrayList pullLinks(String text) {
        ArrayList links = new ArrayList();

        Pattern pattern = Pattern.compile("\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String link = matcher.group();
            if (link.startsWith("(") && link.endsWith(")")) {
                link = link.substring(1, link.length() - 1);
            }
            links.add(link);
            // Logs the whole list so far after each match, so n matches print n growing lists.
            Log.e("linkkkk", String.valueOf(links));
        }

        return links;
    }

}
